package unnamed;

public interface SelectionListener
{
    /**
     * Receives the position of the chosen popup item.
     */
    public void onSelect(int index);
}
