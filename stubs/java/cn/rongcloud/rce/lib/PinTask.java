package cn.rongcloud.rce.lib;

import cn.rongcloud.rce.lib.model.PinMessageInfo;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.State;

/**
 * Stand-in for the SDK's pin task: a sent pin is stored, with its sender, in the stand-in data's
 * "pins", where each receiver finds it by its receiptIdList; an attachment counted 0 (removed, or
 * its upload failed) is not stored. The local boxes keep the pins this device has saved.
 */
public class PinTask {
    private static final PinTask INSTANCE = new PinTask();
    private final Map<Integer, List<PinMessageInfo>> boxes = new HashMap<>();

    public enum PinBoxType {
        ALL(0),
        OUTBOX(2);

        private final int value;

        PinBoxType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static PinTask getInstance() {
        return INSTANCE;
    }

    /** Sends the pin; it needs content and at least one receiver. */
    public void createPin(PinMessageInfo info, SimpleResultCallback<PinMessageInfo> callback) {
        if (info.getContent() == null || info.getReceiptIdList() == null || info.getReceiptIdList().isEmpty()) {
            callback.onFail(RceErrorCode.MISC_FAILURE);
            return;
        }
        JsonObject pin = new Gson().toJsonTree(info).getAsJsonObject();
        pin.addProperty("creatorId", CacheTask.getInstance().getUserId());
        if (pin.get("attachmentCount").getAsInt() == 0) {
            for (String key : new String[]{"attachmentName", "attachmentSize", "attachmentType", "attachmentUrl"}) {
                pin.remove(key);
            }
        }
        State.array("pins").add(pin);
        callback.onSuccess(info);
    }

    public synchronized void savePinMessageToDb(int boxType, PinMessageInfo info) {
        if (!boxes.containsKey(boxType)) {
            boxes.put(boxType, new ArrayList<>());
        }
        boxes.get(boxType).add(info);
    }
}
