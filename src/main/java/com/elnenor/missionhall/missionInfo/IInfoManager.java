/*
 * Keeps a single IInnerADSuccess listener in a static field shared by all callers; each setter
 * call replaces the previous one.
 */
package com.elnenor.missionhall.missionInfo;

public class IInfoManager {
    public static IInnerADSuccess iInnerADSuccess;

    public static void setiInnerADSuccess(IInnerADSuccess iInnerADSuccess) {
        IInfoManager.iInnerADSuccess = iInnerADSuccess;
    }

    public interface IInnerADSuccess {
        void onInnerADSuccess();
    }
}
