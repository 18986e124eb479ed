/*
 * Carries a downloaded string or bitmap in fields that subclasses read when they override the
 * empty run method.
 */
package com.garletor.torg;

import android.graphics.Bitmap;

public class CallBackDownloadContent implements Runnable {
    CallBackDownloadContent m_this = this;
    String m_contentDataString;
    Bitmap m_contentDataImage;

    public void setDataString (String contentData) {
        this.m_contentDataString = contentData;
    }

    public void setDataImage (Bitmap contentData) {
        this.m_contentDataImage = contentData;
    }

    public void run(){

    };
}
