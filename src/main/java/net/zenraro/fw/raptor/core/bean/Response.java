/*
 * Base class for API replies, serialized to JSON as status, errorCode and errors. Status starts as
 * "success" and is set to "failed" or "crash" by failed() and crash(). Failures carry an error
 * code, field-level errors, or both.
 */
package net.zenraro.fw.raptor.core.bean;

import java.util.ArrayList;
import java.util.List;

public abstract class Response {
    public static final String SUCCESS = "success";
    public static final String FAILED = "failed";
    public static final String CRASH = "crash";

    /**
     * Every reply counts as a success unless failed() or crash() is called. The last call made
     * decides the status.
     */
    private String status = SUCCESS;
    private String errorCode;
    /**
     * Starts empty and is never null. addError appends to it, and getErrors returns this same
     * list, so changes through it show up in the JSON.
     */
    private List<Error> errors = new ArrayList<>();

    public void failed() {
        this.status = FAILED;
    }

    public void crash() {
        this.status = CRASH;
    }

    public void addError(String code, String field, String message) {
        errors.add(new Error(code, field, message));
    }

    public String getStatus() {
        return status;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public List<Error> getErrors() {
        return errors;
    }

    public static class Error {
        private final String code;
        private final String field;
        private final String message;

        public Error(String code, String field, String message) {
            this.code = code;
            this.field = field;
            this.message = message;
        }

        public String getCode() {
            return code;
        }

        public String getField() {
            return field;
        }

        public String getMessage() {
            return message;
        }
    }
}
