package com.bravora.commonutils.odm.round2;

/**
 * Configuration of the login, register and forgot-password pages.
 */
public class JALoginRegisterForgot {

    /**
     * Each page's part is null when its key is absent.
     */
    private LoginBean login;
    private RegisterBean register;

    public LoginBean getLogin() {
        return login;
    }

    public RegisterBean getRegister() {
        return register;
    }

    public static class LoginBean {
        /** true: the brand forbids accounts, the app is used in experience (local) mode only. */
        private boolean forbiddenLoginMode;
        /** true: the login page shows the "use without an account" (experience) entry. */
        private boolean showExperienceMode;
        private PrivacyPolicyBean privacyPolicy;

        public boolean isForbiddenLoginMode() {
            return forbiddenLoginMode;
        }

        public boolean isShowExperienceMode() {
            return showExperienceMode;
        }

        public PrivacyPolicyBean getPrivacyPolicy() {
            return privacyPolicy;
        }

        /**
         * Addresses of the privacy policy page per language; an empty one keeps the built-in page.
         */
        public static class PrivacyPolicyBean {
            /**
             * The keys are "en", "zhhans" and "he". An absent language gives null, which is
             * distinct from the empty string.
             */
            private String en;
            private String zhhans;
            private String he;

            public String getEn() {
                return en;
            }

            public String getZhhans() {
                return zhhans;
            }

            public String getHe() {
                return he;
            }
        }
    }

    public static class RegisterBean {
        /** 0: phone and e-mail; otherwise bit 0 phone, bit 1 e-mail. */
        private int regiesterType;
        /** String resource name of the hint of the account field. */
        private String registerHint;

        /**
         * 0 and 3 both allow phone and e-mail, 1 allows phone only, and 2 allows e-mail only.
         */
        public int getRegiesterType() {
            return regiesterType;
        }

        /**
         * This is a resource name, not text, so look it up with Resources.getIdentifier. It is
         * null when absent.
         */
        public String getRegisterHint() {
            return registerHint;
        }
    }
}
