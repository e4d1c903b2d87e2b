/*
 * Matches a locale against the trimmed, comma-separated languages setting; with "en, de", a de
 * locale gives de and fr falls back to en.
 */
package com.quameren.wrapper.util

import java.util.Locale
import java.util.Properties

class LocaleResolver
{
    // The locale's language when the site has it (the "languages" setting), else English.
    fun resolveLanguage(locale: Locale, properties: Properties): String
    {
        val languages = properties.getProperty("languages", "").split(",").map { it.trim() }
        return if (locale.language in languages) locale.language else "en"
    }
}
