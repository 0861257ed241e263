/*
 * Hands a platform WebSettings to the converter held in l_2.a's z field, adapts the returned
 * object to WebSettingsBoundaryInterface through l8.a_2.g, and wraps the result in a g_2 with 9.
 */
package webkit.compat;

import B3.g_2;

import E3.B_2;

import a2.l_2;

import android.webkit.WebSettings;

import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

public abstract class WebSettingsAdapter {
    public static g_2 toCompat(WebSettings webSettings) {
        Class<WebSettingsBoundaryInterface> cls = WebSettingsBoundaryInterface.class;
        B_2 holder = l_2.a;
        return new g_2((WebSettingsBoundaryInterface) l8.a_2.g(cls, ((WebkitToCompatConverterBoundaryInterface) holder.z).convertSettings(webSettings)), 9);
    }
}
