package ui.state

import animation.EasingCurves
import animation.MotionSpec
import animation.TimedMotionSpec
import graphics.ColorValue
import indication.IndicationProvider
import interaction.DragStarted
import interaction.FocusGained
import interaction.HoverStart
import interaction.UserInteraction
import runtime.ComposerHandle
import runtime.StateUtils
import units.DpValue

/**
 * This 15 ms spec is shared as the default enter spec and as the exit spec for everything except
 * drags.
 */
private val enterAnimationSpec = TimedMotionSpec<Float>(
    durationMillis = 15,
    easing = EasingCurves.primary()
)

/**
 * Calculate the animation specification for state layer animations depending on the [interaction]
 * that caused the interaction.
 */
fun getEnterSpec(interaction: UserInteraction?): MotionSpec<Float> {
    return getEnterSpecFor(interaction)
}

/**
 * Calculate the animation specification for state layer animations depending on the [interaction]
 * that caused the interaction.
 */
fun getExitSpec(interaction: UserInteraction?): MotionSpec<Float> {
    return getExitSpecFor(interaction)
}

/** Calculates the spec that should be used to enter to [interaction]. */
private fun getEnterSpecFor(interaction: UserInteraction?): MotionSpec<Float> {
    // Hover, null and unknown interactions enter in 15 ms. Focus and drag enter in 45 ms.
    return when (interaction) {
        is HoverStart -> enterAnimationSpec
        is FocusGained -> TimedMotionSpec<Float>(
            durationMillis = 45,
            easing = EasingCurves.primary()
        )
        is DragStarted -> TimedMotionSpec<Float>(
            durationMillis = 45,
            easing = EasingCurves.primary()
        )
        else -> enterAnimationSpec
    }
}

/** Calculates the spec that should be used to exit from [interaction]. */
private fun getExitSpecFor(interaction: UserInteraction?): MotionSpec<Float> {
    // Only drag exits take longer, at 150 ms. All other exits take 15 ms.
    return when (interaction) {
        is HoverStart -> enterAnimationSpec
        is FocusGained -> enterAnimationSpec
        is DragStarted -> TimedMotionSpec<Float>(
            durationMillis = 150,
            easing = EasingCurves.primary()
        )
        else -> enterAnimationSpec
    }
}


/**
 * Creates a [PlatformRipple] for the given [bounded], [radius] and [color], remembered in
 * [composer] for as long as [bounded] and [radius] stay the same. The color is kept as
 * updated state, so a new color does not create a new ripple.
 *
 * Bits of [defaultMask] select the default values: 1 for [bounded], 2 for [radius] and
 * 4 for [color].
 */
fun rememberStateLayerRipple(
    bounded: Boolean,
    radius: Float,
    color: Long,
    composer: ComposerHandle,
    changed: Int,
    defaultMask: Int
): IndicationProvider {
    var isBounded = bounded
    var rippleRadius = radius
    // Group keys must match their endGroup calls. This outer group closes right before the return.
    composer.startGroup(1635163520)
    if ((defaultMask and 1) != 0) {
        isBounded = true
    }
    if ((defaultMask and 2) != 0) {
        rippleRadius = DpValue.defaults.unspecified()
    }
    val stateLayerColor = StateUtils.rememberUpdated(
        ColorValue.box(if ((defaultMask and 4) != 0) ColorValue.palette.unspecified() else color),
        composer,
        (changed shr 6) and 0xe
    )
    val radiusKey = DpValue.box(rippleRadius)
    composer.startGroup(-3686552)
    // A non-short-circuit or makes both changed calls run, so each value is always recorded in the
    // composer.
    val invalid = composer.changed(isBounded) or composer.changed(radiusKey)
    var remembered = composer.rememberedValue()
    // A new ripple is built on first composition or when bounded or the radius changes. A color
    // change alone reuses it.
    if (invalid || remembered === ComposerHandle.defaults.empty()) {
        remembered = PlatformRipple(isBounded, rippleRadius, stateLayerColor)
        composer.updateRememberedValue(remembered)
    }
    composer.endGroup()
    val ripple = remembered as PlatformRipple
    composer.endGroup()
    return ripple
}
