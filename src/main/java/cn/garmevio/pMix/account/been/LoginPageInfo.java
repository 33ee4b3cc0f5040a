/*
 * Plain holder of four public string fields, with no logic.
 */
package cn.garmevio.pMix.account.been;

public class LoginPageInfo {
    public String m_country;
    public String m_verityCode;
    public String m_phoneNum;
    public String m_areaCodeNum;
}
