package app.ui.theme

import A0.l_2
import A0.p_2
import A0.v_2

/**
 * Unlike the other icons, menuIcon gets a second drawable, menu_icon_off, built with v_2.b.a()
 * like tabIcon.
 */
object ResourceIcons {

    private val tabIcon = l_2.a(p_2.b(R.drawable.tab_icon, null, v_2.b.a(), 0, 10, null))

    val backIcon = l_2.a(p_2.b(R.drawable.back_icon, null, v_2.b.b(), 0, 10, null))

    val forwardIcon = l_2.a(p_2.b(R.drawable.next_icon, null, v_2.b.b(), 0, 10, null))

    val closeIcon = l_2.a(p_2.b(R.drawable.close_icon, null, v_2.b.b(), 0, 10, null))

    val menuIcon = l_2.a(p_2.b(R.drawable.menu_icon, null, v_2.b.b(), 0, 10, null),
            p_2.b(R.drawable.menu_icon_off, null, v_2.b.a(), 0, 10, null))
}
