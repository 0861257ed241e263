/*
 * Holds the texts, optional buttons, collage and top icon of one onboarding prompt.
 */
package app.iap

import app.iap.OnboardingViewModel.Collage
import app.iap.OnboardingViewModel.Page
import app.iap.OnboardingViewModel.PromptType

/**
 * page is private, so outside code can't read it, yet it still counts in equals, hashCode and
 * toString.
 */
data class OnboardingModel(private val page: Page,
                           val title: String,
                           val subTitle: String,
                           val primaryButtonText: String,
                           val secondaryButtonText: String?,
                           val cancelButtonText: String?,
                           val collage: Collage?,
                           val topIcon: PromptType?)
