package com.oblefen.meng.bean;

/**
 * The cached region file (api/region/lists gives its address): provinces holding cities holding
 * areas, each region {id, name, pid}. Only the innermost level is read as a bean; the screen
 * parses the levels from the JSON itself.
 */
public class ZgxAddress {

    public static class ChildBeanX {

        public static class ChildBean {
            private String id;
            private String name;
            private String pid;
            private int color; // 1: the chosen one in its list

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPid() {
                return pid;
            }

            public void setPid(String pid) {
                this.pid = pid;
            }

            public int getColor() {
                return color;
            }

            public void setColor(int color) {
                this.color = color;
            }
        }
    }
}
