/*
 * Defines the click kinds that a title bar reports and the one callback that receives them.
 */
package com.bravebex.cartoon.module.Title;

public interface TitleCallBack {
    public enum ClickType {
        _search,
        _more,
        _history,
        _user,
        _back,
        _next,
        _setting,
        _ok,
        _download,
        _msg,
    }

    public void TitleClick(ClickType type);
}
