// Stand-in for RefreshActionItem (com.manuelpeinado.refreshactionitem), which no registry serves: only the
// listener type the code implements.
package com.manuelpeinado.refreshactionitem;

public class RefreshActionItem {
    public interface RefreshActionListener {
        void onRefreshButtonClick(RefreshActionItem sender);
    }
}
