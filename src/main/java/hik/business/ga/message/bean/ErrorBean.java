/*
 * Pairs an error code with a message, both unvalidated strings that stay null until set. Because
 * the code is text, comparing it numerically needs parsing first.
 */
package hik.business.ga.message.bean;

public class ErrorBean {

    private String ErrorCode;
    private String Message;

    public String getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(String ErrorCode) {
        this.ErrorCode = ErrorCode;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }
}
