/*
 * Fields are private and filled by Gson through reflection from JSON keys of the same name, so
 * renaming a field changes which key it reads. There are no setters; nickname, email and gender
 * are read through the nested profile.
 */
package com.altatro.ting.io.model;

/**
 * Gson model of the login answer: userid, token, username and a profile object. A missing
 * profile gives null nickname, email and gender.
 */
public class LoginResponse {
    private String userid;
    private String token;
    private String username;
    private Profile profile;

    static class Profile {
        String nickname;
        String email;
        String gender;
    }

    public String getUserid() {
        return userid;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return profile == null ? null : profile.nickname;
    }

    public String getEmail() {
        return profile == null ? null : profile.email;
    }

    public String getGender() {
        return profile == null ? null : profile.gender;
    }
}
