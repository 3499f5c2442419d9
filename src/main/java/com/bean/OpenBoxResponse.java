/*
 * Mutable data holders nest into one tree: an OpenBoxResponse owns a status code and a DataBean.
 * The DataBean owns a TaskInfoBean of per-index progress strings, a GiftInfoBean of six Gift
 * slots, a rule text and an integer reward gain. No class here computes, checks or parses
 * anything. Every getter hands back the stored reference and every setter overwrites it, so
 * objects are shared between whoever sets them and whoever reads them, not copied. No call order
 * is required, unset parts stay null or 0, and the toString methods call down the tree so one call
 * on the root prints most of it.
 */
package com.bean;

public class OpenBoxResponse {
    /**
     * Stays 0 until setCode runs; this class gives no meaning to any value and, unlike
     * OpenBoxResult, has no success test of its own.
     */
    private int code;
    /**
     * Null until set, so a chain such as getData().getTaskInfo() on a fresh object throws
     * NullPointerException; check each level before going deeper.
     */
    private DataBean data;

    public int getCode() {
        return this.code;
    }

    public DataBean getData() {
        return this.data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Stores the caller's instance itself, so later changes made through either reference show up
     * in both places.
     */
    public void setData(DataBean dataBean) {
        this.data = dataBean;
    }

    /**
     * A null data prints as "data=null"; otherwise DataBean.toString runs, which in turn expands
     * the task info.
     */
    public String toString() {
        return "OpenBoxResponse{code=" + this.code + ", data=" + this.data + "}";
    }

    /**
     * Payload node whose four parts can each be null independently; no part refers to or is
     * checked against another.
     */
    public static class DataBean {
        /**
         * Holds six gifts in fixed named slots rather than a list, so code that walks them must
         * visit gift1 to gift6 one by one.
         */
        private GiftInfoBean giftInfo;
        /**
         * Primitive, so an absent value and a real zero cannot be told apart: both read as 0.
         */
        private int rewardGain;
        /**
         * Kept exactly as given; no trimming or formatting is applied anywhere in this class.
         */
        private String ruleText;
        private TaskInfoBean taskInfo;

        public GiftInfoBean getGiftInfo() {
            return this.giftInfo;
        }

        public int getRewardGain() {
            return this.rewardGain;
        }

        public String getRuleText() {
            return this.ruleText;
        }

        /**
         * Returns null until setTaskInfo runs; the object returned is live, so calling its setters
         * changes what this DataBean holds.
         */
        public TaskInfoBean getTaskInfo() {
            return this.taskInfo;
        }

        public void setGiftInfo(GiftInfoBean giftInfoBean) {
            this.giftInfo = giftInfoBean;
        }

        public void setRewardGain(int rewardGain) {
            this.rewardGain = rewardGain;
        }

        public void setRuleText(String ruleText) {
            this.ruleText = ruleText;
        }

        public void setTaskInfo(TaskInfoBean taskInfoBean) {
            this.taskInfo = taskInfoBean;
        }

        /**
         * ruleText is wrapped in single quotes, so null prints as 'null', the same as the
         * four-letter string "null". GiftInfoBean defines no toString, so giftInfo appears in
         * Object's default class-name-and-hash form and none of its Gift details are printed;
         * taskInfo, by contrast, expands fully.
         */
        public String toString() {
            return "DataBean{taskInfo=" + this.taskInfo + ", giftInfo=" + this.giftInfo + ", ruleText='" + this.ruleText + '\'' + ", rewardGain=" + this.rewardGain + '}';
        }

        /**
         * Thirty-eight string fields: hash_key, bean_amount, and six groups of six suffixes (bean,
         * id, number, stage, status, target), one group for each index 1 to 6. The indices match
         * GiftInfoBean's gift1 to gift6 slots in naming only; nothing here ties a group to a Gift
         * object.
         */
        public static class TaskInfoBean {
            /**
             * Every value in this class is a String, including ones whose names suggest amounts;
             * nothing here parses or validates them, so any arithmetic must parse first and deal
             * with null.
             */
            private String bean_amount;
            /**
             * Fields for index 1; indices 2 to 6 repeat the same six suffixes with matching
             * getters, setters and toString entries, so a change to one group's shape has to be
             * repeated in all six places.
             */
            private String gift1_bean;
            private String gift1_id;
            private String gift1_number;
            private String gift1_stage;
            private String gift1_status;
            private String gift1_target;
            private String gift2_bean;
            private String gift2_id;
            private String gift2_number;
            private String gift2_stage;
            private String gift2_status;
            private String gift2_target;
            private String gift3_bean;
            private String gift3_id;
            private String gift3_number;
            private String gift3_stage;
            private String gift3_status;
            private String gift3_target;
            private String gift4_bean;
            private String gift4_id;
            private String gift4_number;
            private String gift4_stage;
            private String gift4_status;
            private String gift4_target;
            private String gift5_bean;
            private String gift5_id;
            private String gift5_number;
            private String gift5_stage;
            private String gift5_status;
            private String gift5_target;
            private String gift6_bean;
            private String gift6_id;
            private String gift6_number;
            private String gift6_stage;
            private String gift6_status;
            private String gift6_target;
            /**
             * Stored and printed only; nothing in this class reads it for any other purpose.
             */
            private String hash_key;

            /**
             * Getters follow in alphabetical order of field name; each returns the stored value
             * unchanged, null included.
             */
            public String getBean_amount() {
                return this.bean_amount;
            }

            public String getGift1_bean() {
                return this.gift1_bean;
            }

            public String getGift1_id() {
                return this.gift1_id;
            }

            public String getGift1_number() {
                return this.gift1_number;
            }

            public String getGift1_stage() {
                return this.gift1_stage;
            }

            public String getGift1_status() {
                return this.gift1_status;
            }

            public String getGift1_target() {
                return this.gift1_target;
            }

            public String getGift2_bean() {
                return this.gift2_bean;
            }

            public String getGift2_id() {
                return this.gift2_id;
            }

            public String getGift2_number() {
                return this.gift2_number;
            }

            public String getGift2_stage() {
                return this.gift2_stage;
            }

            public String getGift2_status() {
                return this.gift2_status;
            }

            public String getGift2_target() {
                return this.gift2_target;
            }

            public String getGift3_bean() {
                return this.gift3_bean;
            }

            public String getGift3_id() {
                return this.gift3_id;
            }

            public String getGift3_number() {
                return this.gift3_number;
            }

            public String getGift3_stage() {
                return this.gift3_stage;
            }

            public String getGift3_status() {
                return this.gift3_status;
            }

            public String getGift3_target() {
                return this.gift3_target;
            }

            public String getGift4_bean() {
                return this.gift4_bean;
            }

            public String getGift4_id() {
                return this.gift4_id;
            }

            public String getGift4_number() {
                return this.gift4_number;
            }

            public String getGift4_stage() {
                return this.gift4_stage;
            }

            public String getGift4_status() {
                return this.gift4_status;
            }

            public String getGift4_target() {
                return this.gift4_target;
            }

            public String getGift5_bean() {
                return this.gift5_bean;
            }

            public String getGift5_id() {
                return this.gift5_id;
            }

            public String getGift5_number() {
                return this.gift5_number;
            }

            public String getGift5_stage() {
                return this.gift5_stage;
            }

            public String getGift5_status() {
                return this.gift5_status;
            }

            public String getGift5_target() {
                return this.gift5_target;
            }

            public String getGift6_bean() {
                return this.gift6_bean;
            }

            public String getGift6_id() {
                return this.gift6_id;
            }

            public String getGift6_number() {
                return this.gift6_number;
            }

            public String getGift6_stage() {
                return this.gift6_stage;
            }

            public String getGift6_status() {
                return this.gift6_status;
            }

            public String getGift6_target() {
                return this.gift6_target;
            }

            public String getHash_key() {
                return this.hash_key;
            }

            /**
             * Setters mirror the getters one for one and store the argument as is, null included,
             * with no check on format.
             */
            public void setBean_amount(String bean_amount) {
                this.bean_amount = bean_amount;
            }

            public void setGift1_bean(String gift1_bean) {
                this.gift1_bean = gift1_bean;
            }

            public void setGift1_id(String gift1_id) {
                this.gift1_id = gift1_id;
            }

            public void setGift1_number(String gift1_number) {
                this.gift1_number = gift1_number;
            }

            public void setGift1_stage(String gift1_stage) {
                this.gift1_stage = gift1_stage;
            }

            public void setGift1_status(String gift1_status) {
                this.gift1_status = gift1_status;
            }

            public void setGift1_target(String gift1_target) {
                this.gift1_target = gift1_target;
            }

            public void setGift2_bean(String gift2_bean) {
                this.gift2_bean = gift2_bean;
            }

            public void setGift2_id(String gift2_id) {
                this.gift2_id = gift2_id;
            }

            public void setGift2_number(String gift2_number) {
                this.gift2_number = gift2_number;
            }

            public void setGift2_stage(String gift2_stage) {
                this.gift2_stage = gift2_stage;
            }

            public void setGift2_status(String gift2_status) {
                this.gift2_status = gift2_status;
            }

            public void setGift2_target(String gift2_target) {
                this.gift2_target = gift2_target;
            }

            public void setGift3_bean(String gift3_bean) {
                this.gift3_bean = gift3_bean;
            }

            public void setGift3_id(String gift3_id) {
                this.gift3_id = gift3_id;
            }

            public void setGift3_number(String gift3_number) {
                this.gift3_number = gift3_number;
            }

            public void setGift3_stage(String gift3_stage) {
                this.gift3_stage = gift3_stage;
            }

            public void setGift3_status(String gift3_status) {
                this.gift3_status = gift3_status;
            }

            public void setGift3_target(String gift3_target) {
                this.gift3_target = gift3_target;
            }

            public void setGift4_bean(String gift4_bean) {
                this.gift4_bean = gift4_bean;
            }

            public void setGift4_id(String gift4_id) {
                this.gift4_id = gift4_id;
            }

            public void setGift4_number(String gift4_number) {
                this.gift4_number = gift4_number;
            }

            public void setGift4_stage(String gift4_stage) {
                this.gift4_stage = gift4_stage;
            }

            public void setGift4_status(String gift4_status) {
                this.gift4_status = gift4_status;
            }

            public void setGift4_target(String gift4_target) {
                this.gift4_target = gift4_target;
            }

            public void setGift5_bean(String gift5_bean) {
                this.gift5_bean = gift5_bean;
            }

            public void setGift5_id(String gift5_id) {
                this.gift5_id = gift5_id;
            }

            public void setGift5_number(String gift5_number) {
                this.gift5_number = gift5_number;
            }

            public void setGift5_stage(String gift5_stage) {
                this.gift5_stage = gift5_stage;
            }

            public void setGift5_status(String gift5_status) {
                this.gift5_status = gift5_status;
            }

            public void setGift5_target(String gift5_target) {
                this.gift5_target = gift5_target;
            }

            public void setGift6_bean(String gift6_bean) {
                this.gift6_bean = gift6_bean;
            }

            public void setGift6_id(String gift6_id) {
                this.gift6_id = gift6_id;
            }

            public void setGift6_number(String gift6_number) {
                this.gift6_number = gift6_number;
            }

            public void setGift6_stage(String gift6_stage) {
                this.gift6_stage = gift6_stage;
            }

            public void setGift6_status(String gift6_status) {
                this.gift6_status = gift6_status;
            }

            public void setGift6_target(String gift6_target) {
                this.gift6_target = gift6_target;
            }

            public void setHash_key(String hash_key) {
                this.hash_key = hash_key;
            }

            /**
             * Fields print in a different order from their declaration: hash_key, bean_amount,
             * then per index id, target, number, stage and bean, with all six statuses gathered at
             * the end. Only hash_key and the statuses are quoted, so gift1_status "2" prints as
             * gift1_status='2' while gift1_number "2" prints as gift1_number=2.
             */
            public String toString() {
                return "TaskInfoBean{hash_key='" + this.hash_key + '\'' + ", bean_amount=" + this.bean_amount + ", gift1_id=" + this.gift1_id + ", gift1_target=" + this.gift1_target + ", gift1_number=" + this.gift1_number + ", gift1_stage=" + this.gift1_stage + ", gift1_bean=" + this.gift1_bean + ", gift2_id=" + this.gift2_id + ", gift2_target=" + this.gift2_target + ", gift2_number=" + this.gift2_number + ", gift2_stage=" + this.gift2_stage + ", gift2_bean=" + this.gift2_bean + ", gift3_id=" + this.gift3_id + ", gift3_target=" + this.gift3_target + ", gift3_number=" + this.gift3_number + ", gift3_stage=" + this.gift3_stage + ", gift3_bean=" + this.gift3_bean + ", gift4_id=" + this.gift4_id + ", gift4_target=" + this.gift4_target + ", gift4_number=" + this.gift4_number + ", gift4_stage=" + this.gift4_stage + ", gift4_bean=" + this.gift4_bean + ", gift5_id=" + this.gift5_id + ", gift5_target=" + this.gift5_target + ", gift5_number=" + this.gift5_number + ", gift5_stage=" + this.gift5_stage + ", gift5_bean=" + this.gift5_bean + ", gift6_id=" + this.gift6_id + ", gift6_target=" + this.gift6_target + ", gift6_number=" + this.gift6_number + ", gift6_stage=" + this.gift6_stage + ", gift6_bean=" + this.gift6_bean + ", gift1_status='" + this.gift1_status + '\'' + ", gift2_status='" + this.gift2_status + '\'' + ", gift3_status='" + this.gift3_status + '\'' + ", gift4_status='" + this.gift4_status + '\'' + ", gift5_status='" + this.gift5_status + '\'' + ", gift6_status='" + this.gift6_status + '\'' + '}';
            }
        }

        /**
         * Six independent Gift slots; any of them may be null, and a set slot is never compared
         * with the TaskInfoBean group of the same index.
         */
        public static class GiftInfoBean {
            private Gift gift1;
            private Gift gift2;
            private Gift gift3;
            private Gift gift4;
            private Gift gift5;
            private Gift gift6;

            /**
             * Each getter returns the Gift object itself, so editing it through the result edits
             * the object this holder points to.
             */
            public Gift getGift1() {
                return this.gift1;
            }

            public Gift getGift2() {
                return this.gift2;
            }

            public Gift getGift3() {
                return this.gift3;
            }

            public Gift getGift4() {
                return this.gift4;
            }

            public Gift getGift5() {
                return this.gift5;
            }

            public Gift getGift6() {
                return this.gift6;
            }

            /**
             * Setting a slot replaces the reference only; the Gift previously there is left
             * untouched and may still be held elsewhere.
             */
            public void setGift1(Gift gift) {
                this.gift1 = gift;
            }

            public void setGift2(Gift gift) {
                this.gift2 = gift;
            }

            public void setGift3(Gift gift) {
                this.gift3 = gift;
            }

            public void setGift4(Gift gift) {
                this.gift4 = gift;
            }

            public void setGift5(Gift gift) {
                this.gift5 = gift;
            }

            public void setGift6(Gift gift) {
                this.gift6 = gift;
            }

            /**
             * One gift as eight strings; all of them, isBig and svip included, stay text, and
             * nothing here turns any into a number or boolean.
             */
            public static class Gift {
                private String icon;
                private String id;
                private String isBig;
                private String name;
                private String price;
                private String resource;
                private String svip;
                private String type;

                public String getIcon() {
                    return this.icon;
                }

                public String getId() {
                    return this.id;
                }

                public String getIsBig() {
                    return this.isBig;
                }

                public String getName() {
                    return this.name;
                }

                public String getPrice() {
                    return this.price;
                }

                public String getResource() {
                    return this.resource;
                }

                public String getSvip() {
                    return this.svip;
                }

                public String getType() {
                    return this.type;
                }

                public void setIcon(String icon) {
                    this.icon = icon;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public void setIsBig(String isBig) {
                    this.isBig = isBig;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setPrice(String price) {
                    this.price = price;
                }

                public void setResource(String resource) {
                    this.resource = resource;
                }

                public void setSvip(String svip) {
                    this.svip = svip;
                }

                public void setType(String type) {
                    this.type = type;
                }

                /**
                 * The prefix is the fixed text "Gift1Bean" whichever slot the Gift sits in, so
                 * output from gift1 and gift6 looks alike and only values such as id and name tell
                 * them apart. Every value is quoted, so null shows as 'null'.
                 */
                public String toString() {
                    return "Gift1Bean{id='" + this.id + '\'' + ", name='" + this.name + '\'' + ", icon='" + this.icon + '\'' + ", type='" + this.type + '\'' + ", price='" + this.price + '\'' + ", resource='" + this.resource + '\'' + ", isBig='" + this.isBig + '\'' + ", svip='" + this.svip + '\'' + '}';
                }
            }
        }
    }
}
