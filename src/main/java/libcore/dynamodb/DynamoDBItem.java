/*
 * Defines a sendable item that renders itself as JSON, plus a builder that strings typed
 * attributes into a TableName and Item body in the order they are added.
 */
package libcore.dynamodb;

public abstract class DynamoDBItem {
    public abstract boolean isSendable();
    public abstract String toJson();

    static public class JsonBuilder {
        String tableName = null;
        String itemBuffer = "";

        public JsonBuilder setTableName(String tableName) {
            this.tableName = tableName;
            return this;
        }

        public JsonBuilder addNumberItem(String itemName, long value) {
            // The buffer starts empty, so only the first attribute goes in without a leading
            // comma.
            if (itemBuffer.length() > 0)
                itemBuffer += ",";
            // Numbers are written as quoted strings, e.g. value 5 gives {"N":"5"}.
            itemBuffer += "\"" + itemName + "\":{\"N\":\"" + value + "\"}";
            return this;
        }

        public JsonBuilder addStringItem(String itemName, String value) {
            if (itemBuffer.length() > 0)
                itemBuffer += ",";
            itemBuffer += "\"" + itemName + "\":{\"S\":\"" + value + "\"}";
            return this;
        }

        public String build() {
            return "{\"TableName\":\"" + tableName + "\",\"Item\":{" + itemBuffer + "}}";
        }
    }
}
