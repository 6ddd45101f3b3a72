/*
 * A serializable holder for ten string fields. Each field has a plain getter and setter, with no
 * checks or conversion. Every field starts as an empty string, so a getter returns "" rather than
 * null unless a setter was given null.
 */
package com.nortavan.model;

import java.io.Serializable;

public class ModelAmazonToken implements Serializable {
    String status = "";
    /**
     * IdentityId, Token, RoleArn and RoleSessionName differ from their setter parameters only in
     * case, so the bare assignment in each setter reaches the field. Renaming a parameter to the
     * exact field name would shadow the field and make that setter do nothing.
     */
    String IdentityId = "";
    String Token = "";
    /**
     * Expiry values stay as text, so a caller needing a number must parse them and handle the
     * empty default.
     */
    String expire_in = "";
    String exp_timestamp = "";
    String RoleArn = "";
    String type = "";
    String message = "";
    String RoleSessionName = "";
    String providedIdentity = "";

    public String getProvidedIdentity() {
        return providedIdentity;
    }

    public void setProvidedIdentity(String providedIdentity) {
        this.providedIdentity = providedIdentity;
    }

    public String getRoleSessionName() {
        return RoleSessionName;
    }

    public void setRoleSessionName(String roleSessionName) {
        RoleSessionName = roleSessionName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIdentityId() {
        return IdentityId;
    }

    public void setIdentityId(String identityId) {
        IdentityId = identityId;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getExpire_in() {
        return expire_in;
    }

    public void setExpire_in(String expire_in) {
        this.expire_in = expire_in;
    }

    public String getExp_timestamp() {
        return exp_timestamp;
    }

    public void setExp_timestamp(String exp_timestamp) {
        this.exp_timestamp = exp_timestamp;
    }

    public String getRoleArn() {
        return RoleArn;
    }

    public void setRoleArn(String roleArn) {
        RoleArn = roleArn;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
