/*
 * Holds the user's submitted identity and student-card details with their review state. Every
 * field has a getter only, so values come from the response alone.
 */
package com.oblefen.meng.bean;

/**
 * The user's student certificate (api/mine/findCertificate); state 1 pending, 2 done, 3 failed.
 */
public class CertificateInfo {
    /**
     * As an int, an absent state reads as 0, which matches none of the three states listed above.
     */
    private int state;
    private String name;
    private String school_id;
    private String school_name;
    private String id_card;
    private int id_card_type;
    private int country_id;
    private String country_name;
    /**
     * Stored as a string, not a File.
     */
    private String student_card_file;

    public int getState() {
        return state;
    }

    public String getName() {
        return name;
    }

    public String getSchool_id() {
        return school_id;
    }

    public String getSchool_name() {
        return school_name;
    }

    public String getId_card() {
        return id_card;
    }

    public int getId_card_type() {
        return id_card_type;
    }

    public int getCountry_id() {
        return country_id;
    }

    public String getCountry_name() {
        return country_name;
    }

    public String getStudent_card_file() {
        return student_card_file;
    }
}
