// Stand-in for the me.majiajie.pagerbottomtabstrip library (not served by a registry): the controller returned by the tab builder.
package me.majiajie.pagerbottomtabstrip;

import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectListener;

public interface Controller {

    Controller addTabItemClickListener(OnTabItemSelectListener listener);
}
