package cn.rongcloud.rce.lib.model;

import java.util.List;

/** Stand-in for the SDK's pin notice: content, receivers, schedule, SMS flag and attachment. */
public class PinMessageInfo {
    private String content;
    private List<String> receiptIdList;
    private boolean needSendSms;
    private boolean delayed;
    private long delaySendTime;
    private int attachmentCount;
    private String attachmentName;
    private long attachmentSize;
    private String attachmentType;
    private String attachmentUrl;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getReceiptIdList() {
        return receiptIdList;
    }

    public void setReceiptIdList(List<String> receiptIdList) {
        this.receiptIdList = receiptIdList;
    }

    public void setNeedSendSms(boolean needSendSms) {
        this.needSendSms = needSendSms;
    }

    public boolean getDelayed() {
        return delayed;
    }

    public void setDelayed(boolean delayed) {
        this.delayed = delayed;
    }

    public long getDelaySendTime() {
        return delaySendTime;
    }

    public void setDelaySendTime(long delaySendTime) {
        this.delaySendTime = delaySendTime;
    }

    public void setAttachmentCount(int attachmentCount) {
        this.attachmentCount = attachmentCount;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    public void setAttachmentSize(long attachmentSize) {
        this.attachmentSize = attachmentSize;
    }

    public void setAttachmentType(String attachmentType) {
        this.attachmentType = attachmentType;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }
}
