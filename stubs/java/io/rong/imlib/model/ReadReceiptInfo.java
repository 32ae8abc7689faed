package io.rong.imlib.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the IM library's read receipts of a group message: who has read it. */
public class ReadReceiptInfo implements Serializable {
    private final ArrayList<String> respondUserIdList;

    public ReadReceiptInfo(List<String> respondUserIdList) {
        this.respondUserIdList = new ArrayList<>(respondUserIdList);
    }

    public List<String> getRespondUserIdList() {
        return respondUserIdList;
    }
}
