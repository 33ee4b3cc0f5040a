/*
 * Base for request beans that share one timestamp string, read and written through a getter and
 * setter, and null until set.
 */
package com.elnenor.missionhall.model.pub;

public abstract class PubField {
        public String timestamp;

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }
    }
