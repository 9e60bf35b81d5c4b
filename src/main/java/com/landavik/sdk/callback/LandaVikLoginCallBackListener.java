/*
 * Methods a caller implements to hear of login success with the user's info, login failure, logout
 * and game exit.
 */
package com.landavik.sdk.callback;

import com.landavik.sdk.bean.LandaVikUserInfo;

/**
 * 登录回调
 */
public interface LandaVikLoginCallBackListener {

    void loginSucced(LandaVikUserInfo landaVikUserInfo);

    void loginError(Exception e);

    void logout();

    void exitGame();
}
