package unnamed;

/**
 * Static text; the owner sets its box and font.
 */
public class Label extends Component {
    public Label(String text) {
        this.text = text;
    }
}
