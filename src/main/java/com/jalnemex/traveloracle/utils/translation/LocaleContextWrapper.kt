/*
 * Builds a context whose resources use a chosen language. wrap reads the current locale from the
 * configuration and, when the requested language differs, replaces it and the JVM default locale,
 * then applies the configuration. The companion helpers split locale reads and writes between the
 * locale list API on N and later and the single locale field used before N.
 */
package com.jalnemex.traveloracle.utils.translation

import android.annotation.TargetApi
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build

import java.util.Locale

class LocaleContextWrapper(base: Context?) :
    ContextWrapper(base) {
    companion object {
        /**
         * Wraps the context so that its configuration uses the given language.
         *
         * @param c context to wrap
         * @param language language code; an empty string keeps the current locale
         * @return the wrapped context
         */
        fun wrap(c: Context?, language: String): ContextWrapper {
            var context = c
            // A null context skips every step and yields a wrapper around null.
            context?.let {
                val res: Resources = it.resources
                val configuration: Configuration = res.configuration
                val systemLocale =
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                        getSystemLocale(configuration)
                    } else {
                        getSystemLocaleLegacy(configuration)
                    }
                // An empty language, or one that already matches the current locale, leaves the
                // configuration's locale unchanged, but the configuration is still applied below.
                if (language != ""){
                    if (systemLocale.getLanguage() != language) {
                        val locale = Locale(language)
                        Locale.setDefault(locale)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            setSystemLocale(configuration, locale)
                        } else {
                            setSystemLocaleLegacy(configuration, locale)
                        }
                    }
                }
                // On N and later a new context is built from the configuration and that context is
                // wrapped. Before N the existing resources are updated in place and the original
                // context is wrapped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) context =
                    it.createConfigurationContext(configuration) else res.updateConfiguration(
                    configuration,
                    res.displayMetrics
                )
            }
            return LocaleContextWrapper(
                context
            )
        }

        @SuppressWarnings("deprecation")
        fun getSystemLocaleLegacy(config: Configuration): Locale {
            return config.locale
        }

        @TargetApi(Build.VERSION_CODES.N)
        fun getSystemLocale(config: Configuration): Locale {
            return config.locales.get(0)
        }

        @SuppressWarnings("deprecation")
        fun setSystemLocaleLegacy(config: Configuration, locale: Locale?) {
            config.locale = locale
        }

        @TargetApi(Build.VERSION_CODES.N)
        fun setSystemLocale(config: Configuration, locale: Locale?) {
            config.setLocale(locale)
        }
    }
}
