package cn.edu.calvedex.nahang.ui.utils;

/**
 * A user's privacy flags as the app server gives them. 0 allows; other values restrict, by the
 * viewer's kind where the screens say so.
 */
public class PermissonBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * Gson fills these by name from the reply's result object. A flag missing from the reply
         * stays 0, which under the class's rule means allowed.
         */
        private int friendFlag;
        private int userWorkFlag;
        private int telFlag;
        private int mailFlag;
        private int messageFlag;
        private int pinFlag;
        private int headFlag;
        private int groupFlag;
        private int hideTelFlag;
        private int hideOfficeFlag;

        public int getFriendFlag() {
            return friendFlag;
        }

        public int getUserWorkFlag() {
            return userWorkFlag;
        }

        public int getTelFlag() {
            return telFlag;
        }

        public int getMailFlag() {
            return mailFlag;
        }

        public int getMessageFlag() {
            return messageFlag;
        }

        public int getPinFlag() {
            return pinFlag;
        }

        public int getHeadFlag() {
            return headFlag;
        }

        public int getGroupFlag() {
            return groupFlag;
        }

        public int getHideTelFlag() {
            return hideTelFlag;
        }

        public int getHideOfficeFlag() {
            return hideOfficeFlag;
        }

        /**
         * Lists only the first seven flags; groupFlag and the two hide flags are not in the text.
         */
        @Override
        public String toString() {
            return "friendFlag=" + friendFlag + ", userWorkFlag=" + userWorkFlag + ", telFlag=" + telFlag
                    + ", mailFlag=" + mailFlag + ", messageFlag=" + messageFlag + ", pinFlag=" + pinFlag
                    + ", headFlag=" + headFlag;
        }
    }
}
