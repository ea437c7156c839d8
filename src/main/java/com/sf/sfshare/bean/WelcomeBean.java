/*
 * Carries the server's welcome-screen result. The payload under the JSON key sc is read into the
 * nested WelcomeResult. Its string fields hold a picture URL, a redirect id and URL, a splash id,
 * a button label, and the values state, hav_btn and type. Callers get the payload through
 * getWelcomeResult and read each value with its getter. The nested fields keep their underscored
 * names, so Gson maps them to keys spelled the same way.
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

public class WelcomeBean extends ResultData {
    /**
     * The field shares its name with its type, which Java keeps apart; the annotation fixes the
     * key as sc whatever the field is called.
     */
    @SerializedName("sc")
    private WelcomeResult WelcomeResult;

    public WelcomeResult getWelcomeResult() {
        return WelcomeResult;
    }

    public void setWelcomeResult(WelcomeResult welcomeResult) {
        // The parameter is lowercase, so the unqualified name on the left resolves to the field,
        // not the type.
        WelcomeResult = welcomeResult;
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing WelcomeBean; every value,
     * including hav_btn and state, is kept as a raw String with no parsing.
     */
    public class WelcomeResult {
        private String redirect_id;
        private String state;
        private String pic_url;
        private String redirect_url;
        private String splash_id;
        private String btn_lab;
        private String hav_btn;
        private String type;

        public String getRedirect_id() {
            return redirect_id;
        }

        public void setRedirect_id(String redirect_id) {
            this.redirect_id = redirect_id;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public String getRedirect_url() {
            return redirect_url;
        }

        public void setRedirect_url(String redirect_url) {
            this.redirect_url = redirect_url;
        }

        public String getSplash_id() {
            return splash_id;
        }

        public void setSplash_id(String splash_id) {
            this.splash_id = splash_id;
        }

        public String getBtn_lab() {
            return btn_lab;
        }

        public void setBtn_lab(String btn_lab) {
            this.btn_lab = btn_lab;
        }

        public String getHav_btn() {
            return hav_btn;
        }

        public void setHav_btn(String hav_btn) {
            this.hav_btn = hav_btn;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
