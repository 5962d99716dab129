/*
 * Response payload that adds a numeric result code and a readable message in Chinese. Setting the
 * code also overwrites the message: codes 0 to 5 get fixed texts, and any other code gets a
 * formatted "undefined" text. A custom message must therefore be set after the code, or the code
 * setter will replace it.
 */
package com.belnonia.changka.socket.command_data_models;

public class BaseResponseCDM extends BaseCDM {

    public static final int ResponseResultCode_Success = 0;
    public static final int ResponseResultCode_FailedWithParsingData = 1;
    public static final int ResponseResultCode_FailedWithUnknown = 2;
    public static final int ResponseResultCode_InvalidCommandId = 3;
    public static final int ResponseResultCode_ServerNotHandle = 4;
    public static final int ResponseResultCode_ServerReject = 5;

    private int resultCode;
    /**
     * Description of resultCode
     */
    private String message;

    /**
     * setResultCode(-1) first writes the undefined text for -1, and the next call then clears it,
     * so a fresh response holds code -1 and an empty message.
     */
    public BaseResponseCDM() {
        setResultCode(-1);
        setMessage("");
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
        switch (resultCode) {
            case ResponseResultCode_Success:
                setMessage("成功");
                break;
            case ResponseResultCode_FailedWithParsingData:
                setMessage("無法解析資訊");
                break;
            case ResponseResultCode_FailedWithUnknown:
                setMessage("不明");
                break;
            case ResponseResultCode_InvalidCommandId:
                setMessage("無效的命令ID");
                break;
            case ResponseResultCode_ServerNotHandle:
                setMessage("伺服端未實作處理");
                break;
            case ResponseResultCode_ServerReject:
                setMessage("伺服端拒絕處理");
                break;
            default:
                // Unknown codes embed their own number in the text; for example, 7 gives the
                // undefined text ending in (7).
                setMessage(String.format("未定義(%d)", resultCode));
                break;
        }
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;

        // The base service and command ids must match first, then the code and the message text;
        // hashCode is inherited, so equal responses still hash alike.
        if (super.equals(obj) && obj instanceof BaseResponseCDM) {
            BaseResponseCDM compareTo = (BaseResponseCDM) obj;
            if (( compareTo.getResultCode() == this.getResultCode() ) && ( compareTo.getMessage().equals(this.getMessage()) )) {
                isEqual = true;
            }
        }

        return isEqual;
    }
}
