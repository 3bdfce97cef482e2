/*
 * Models a chat message between two ids, with typed enums for direction, content kind and delivery
 * state, and moves it through Android Parcels. writeToParcel and CREATOR.createFromParcel must
 * agree on one fixed order of ten values. Each enum field has a string twin, and the string is
 * what gets parcelled, so code that sets an enum directly must also set its string. Each nested
 * enum is also Parcelable on its own by ordinal, separately from the message's string-based form.
 */
package com.dd.dds.android.clinic.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Chat message that can be parcelled. Only the string forms of the type and state travel through
 * the parcel; the enum fields are restored from them.
 */
public class Message extends BaseEntity implements Parcelable {
    public String id;
    public String fromId;
    public String toId;
    public MESSAGE_TYPE messageType;
    public CONTENT_TYPE contentType;
    public MESSAGE_STATE messageState;
    public String content;
    public long time;
    public String messageId;
    public String messageTypeString;
    public String messageStateString;
    public String contentTypeString;
    public int isShowTime;

    /**
     * Leaves every field null or zero, including all three enums and their strings.
     */
    public Message() {
    }

    /**
     * Sets both the enum and its string for content and message type. messageState, its string,
     * id, messageId and content stay null. A null contentType or messageType throws
     * NullPointerException at toString.
     */
    public Message(String fromId, String toId, long time, CONTENT_TYPE contentType, MESSAGE_TYPE messageType) {
        super();
        this.fromId = fromId;
        this.toId = toId;
        this.time = time;
        this.contentType = contentType;
        this.contentTypeString = contentType.toString();
        this.messageType = messageType;
        this.messageTypeString = messageType.toString();
    }

    /**
     * Parcels as its ordinal, so reader and writer must share the same constant order.
     */
    public enum MESSAGE_TYPE implements Parcelable {
        RECEIVE, SEND;

        public static final Creator<MESSAGE_TYPE> CREATOR = new Creator<MESSAGE_TYPE>() {
            @Override
            public MESSAGE_TYPE createFromParcel(Parcel source) {
                // Maps the int back by position: 0 gives RECEIVE, 1 gives SEND. Any other value
                // throws ArrayIndexOutOfBoundsException.
                return MESSAGE_TYPE.values()[source.readInt()];
            }

            @Override
            public MESSAGE_TYPE[] newArray(int size) {
                return new MESSAGE_TYPE[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(ordinal());
        }
    }


    /**
     * Parcels as its ordinal. For example, READED is written as 2 and read back through
     * values()[2].
     */
    public enum MESSAGE_STATE implements Parcelable {
        SENDING, SENDED, READED, ERROR, NOTFRIEND;

        public static final Creator<MESSAGE_STATE> CREATOR = new Creator<MESSAGE_STATE>() {
            @Override
            public MESSAGE_STATE createFromParcel(Parcel source) {
                return MESSAGE_STATE.values()[source.readInt()];
            }

            @Override
            public MESSAGE_STATE[] newArray(int size) {
                return new MESSAGE_STATE[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(ordinal());
        }
    }


    /**
     * Parcels as its ordinal. Adding or reordering constants shifts the number every later
     * constant is written as.
     */
    public enum CONTENT_TYPE implements Parcelable {
        TEXT, IMAGE, VOICE, EMOTION, MAP, PRESENT, MIX, COMPLETE,NEWS;

        public static final Creator<CONTENT_TYPE> CREATOR = new Creator<CONTENT_TYPE>() {
            @Override
            public CONTENT_TYPE createFromParcel(Parcel source) {
                return CONTENT_TYPE.values()[source.readInt()];
            }

            @Override
            public CONTENT_TYPE[] newArray(int size) {
                return new CONTENT_TYPE[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(ordinal());
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the reads in CREATOR: id, messageId, fromId, toId, content, time,
        // the three type strings, then isShowTime.
        dest.writeString(id);
        dest.writeString(this.messageId);
        dest.writeString(fromId);
        dest.writeString(toId);
        dest.writeString(content);
        dest.writeLong(time);
        // Only the strings are written, not the enums. An enum changed without its string comes
        // back with the string's value.
        dest.writeString(contentTypeString);
        dest.writeString(messageTypeString);
        dest.writeString(messageStateString);
        dest.writeInt(isShowTime);
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            String id = source.readString();
            String messageId = source.readString();
            String fromId = source.readString();
            String toId = source.readString();
            String content = source.readString();
            long time = source.readLong();
            String contentTypeString = source.readString();
            String messageTypeString = source.readString();
            String messageStateString = source.readString();
            int isShowTime = source.readInt();
            // Placeholder enums give the fields defaults: SEND and TEXT.
            Message msg = new Message(fromId, toId, time,CONTENT_TYPE.TEXT,MESSAGE_TYPE.SEND);
            // Null or empty strings keep the placeholder defaults. Otherwise valueOf needs an
            // exact constant name: "VOICE" gives CONTENT_TYPE.VOICE, while "voice" throws
            // IllegalArgumentException.
            if (!TextUtils.isEmpty(contentTypeString)) {
                msg.contentTypeString = contentTypeString;
                msg.contentType = CONTENT_TYPE.valueOf(contentTypeString);
            }
            if (!TextUtils.isEmpty(messageTypeString)) {
                msg.messageTypeString = messageTypeString;
                msg.messageType = MESSAGE_TYPE.valueOf(messageTypeString);
            }
            // messageState has no placeholder, so it stays null when its string is empty.
            if (!TextUtils.isEmpty(messageStateString)) {
                msg.messageStateString = messageStateString;
                msg.messageState = MESSAGE_STATE.valueOf(messageStateString);
            }
            // These are assigned after construction because the constructor does not take them.
            msg.id = id;
            msg.messageId = messageId;
            msg.content = content;
            msg.isShowTime = isShowTime;
            return msg;
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

}
