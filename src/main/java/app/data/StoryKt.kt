/*
 * Extension helpers that pick display values out of a Story by falling back through its nullable
 * nested fields.
 */
package app.data

import app.utils.slashWrapped

fun Headlines.long() = basic ?: mobile ?: web ?: ""
/**
 * The three headline variants differ only in which field they try first. Each ends at an empty
 * string when all three are null.
 */
fun Story.longHeadline() = headlines?.basic ?: headlines?.mobile ?: headlines?.web ?: ""
fun Story.shortHeadline() = headlines?.mobile ?: headlines?.basic ?: headlines?.web ?: ""
fun Story.socialHeadline() = headlines?.web ?: headlines?.basic ?: headlines?.mobile ?: ""

fun Story.dek() = subheadlines?.basic
fun Story.heroImage() = images?.basic ?: images?.lead
fun Story.rubric() = label?.rubric?.text

fun Story.readItAtUrl():String? = label?.reatItAtUrl?.text
fun Story.specialContentFlag() = label?.specialContentFlag?.text
fun Story.readItAtName():String? = label?.readitAtLabel?.text

fun Story.isObsessed(): Boolean{
    // A null taxonomy, primary section or slug yields false, and the match ignores case.
    val taxonomyText = taxonomy?.section?.slug?.lowercase()
    return taxonomyText == "obsessed"
}

/**
 * Same null and case rules as isObsessed, but it matches "scouted".
 */
fun Story.isScouted(): Boolean{
    val taxonomyText = taxonomy?.section?.slug?.lowercase()
    return taxonomyText == "scouted"
}

/**
 * Builds the full URL by putting the fixed host before the slug after slashWrapped.
 */
fun Story.canonicalUrl() = "https://www.news-site.example" + slug.slashWrapped()
