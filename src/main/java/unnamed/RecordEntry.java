package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

public final class RecordEntry {
    
    public boolean required;
    public int actionType;
    public int maxLength;
    
    public String target;
    public String value;    
    public String label;

    public String[] optionValues;
    public String[] optionLabels;
    
    public RecordEntry() {
    }

    /**
     * Reads label, target, value, maxLength and required in that order; kind 102 then adds a
     * count and that many value/label pairs. Any exception is swallowed, leaving the fields not yet read
     * at their defaults.
     */
    public RecordEntry(int kind, DataInputStream in) {
        try {
            this.actionType = kind;
            this.label = IconUtil.readString(in);
            this.target = IconUtil.readString(in);
            this.value = IconUtil.readString(in);    
            this.maxLength = in.readInt();
            this.required = in.readBoolean();
            if (kind == 102) {
                int optionCount = in.readInt();
                // optionValues and optionLabels stay null unless the count is positive.
                if (optionCount > 0) {
                    Vector keyList = new Vector();
                    Vector valueList = new Vector();
                    for (int i = 0; i < optionCount; ++ i) {
                        keyList.addElement(IconUtil.readString(in));
                        valueList.addElement(IconUtil.readString(in));
                    }
                    // optionValues[i] pairs with optionLabels[i].
                    optionValues = new String[keyList.size()];
                    optionLabels = new String[valueList.size()];
                    keyList.copyInto(optionValues);
                    valueList.copyInto(optionLabels);
                }
            }
        } catch (Exception ex) {}
    }
}
