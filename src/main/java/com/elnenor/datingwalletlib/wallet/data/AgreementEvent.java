package com.elnenor.datingwalletlib.wallet.data;

/** Asks the host to open a link of the wallet home. */
public class AgreementEvent {
    private String url;

    public AgreementEvent() {
    }

    public AgreementEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
