/*
 * Holds the result of an upgrade check: a force-upgrade flag, plus the latest version's intro, url
 * and version number.
 */
package com.oblefen.meng.bean;

/***
 * 版本信息
 */
public class Version {
    private int is_coerce; // 是否强制升级:(1否2是)

    public int getIs_coerce() {
        return is_coerce;
    }

    public void setIs_coerce(int is_coerce) {
        this.is_coerce = is_coerce;
    }

    public LastVersionBean getLast_version() {
        return last_version;
    }

    public void setLast_version(LastVersionBean last_version) {
        this.last_version = last_version;
    }

    /**
     * This field is declared after its accessors, which Java allows since field order does not
     * affect them; last_version is null until set.
     */
    private LastVersionBean last_version;

    public static class LastVersionBean {
        private String intro;
        private String url;
        /**
         * version_no is text, so ordering versions needs parsing: compared as strings, "1.10"
         * sorts before "1.9".
         */
        private String version_no;

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getVersion_no() {
            return version_no;
        }

        public void setVersion_no(String version_no) {
            this.version_no = version_no;
        }
    }
}
