package obrano.msphoto.dto;

/**
 * A characteristic of the parameters panel: its display name and whether it is checked, so shown
 * on the article page.
 */
public class Caratteristica {

    private String name;

    private boolean selected;

    public Caratteristica(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }
}
