package com.nortavan.model;

import java.io.Serializable;

/**
 * Reply of the e-mail sign-up. status "0" means failure, and message is shown either way.
 */
public class ModelRegister implements Serializable {
    /**
     * Text status; compare it with "0" as a string.
     */
    String status = "";
    String message = "";

    public String getStatus() { return status; }

    public String getMessage() { return message; }
}
