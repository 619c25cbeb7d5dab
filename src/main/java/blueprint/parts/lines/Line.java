package blueprint.parts.lines;

/**
 * One line of an LDraw file, as its text.
 */
public class Line {

	private String text;

	public Line(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

}
