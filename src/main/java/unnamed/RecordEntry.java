package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

public final class RecordEntry {
    
    public boolean enabled;
    public int kind;
    public int score;
    
    public String author;
    public String summary;    
    public String title;

    public String[] keys;
    public String[] values;
    
    public RecordEntry() {
    }

    /**
     * Reads title, author, summary, score and enabled in that order; kind 102 then adds a count
     * and that many key/value pairs. Any exception is swallowed, leaving the fields not yet read
     * at their defaults.
     */
    public RecordEntry(int kind, DataInputStream in) {
        try {
            this.kind = kind;
            this.title = IconUtil.readString(in);
            this.author = IconUtil.readString(in);
            this.summary = IconUtil.readString(in);    
            this.score = in.readInt();
            this.enabled = in.readBoolean();
            if (kind == 102) {
                int optionCount = in.readInt();
                // keys and values stay null unless the count is positive.
                if (optionCount > 0) {
                    Vector keyList = new Vector();
                    Vector valueList = new Vector();
                    for (int i = 0; i < optionCount; ++ i) {
                        keyList.addElement(IconUtil.readString(in));
                        valueList.addElement(IconUtil.readString(in));
                    }
                    // keys[i] pairs with values[i].
                    keys = new String[keyList.size()];
                    values = new String[valueList.size()];
                    keyList.copyInto(keys);
                    valueList.copyInto(values);
                }
            }
        } catch (Exception ex) {}
    }
}
