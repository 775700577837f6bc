package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * List row that wraps a ListMenu and sizes itself to it.
 */
public final class TextAreaItem extends Component{
	public ListMenu textArea;
	public final void attachTextArea(ListMenu menu) {
		this.textArea = menu;
		int h = 0;
		if (this.textArea != null)
			h = this.textArea.contentHeight;
		// Row height is the text height plus verticalPadding on both sides. For example, 30 + 3 + 3 =
		// 36.
		this.height = h + this.verticalPadding + this.verticalPadding;
		menu.setViewHeight(this.height);
		// The shift binds after the subtraction, so the text is centred vertically. leftPadding is
		// the left offset, and the width loses leftPadding and rightPadding: 240 - 9 - 4 = 227.
		menu.setBounds(this.leftPadding, this.y + (this.height- menu.contentHeight >> 1), this.width - leftPadding-rightPadding, this.height);
	}

	public final void setTextArea(ListMenu menu) {
		attachTextArea(menu);
	}

	public final void paintItem(Graphics g) {
		super.paintItem(g);
		// Recomputed on every paint so the text follows the row's current y.
		textArea.y=this.y + (this.height - textArea.contentHeight >> 1);
		textArea.paint(g);
	}

	public final void pointerPressed() {
		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>CM_TextAreaListItem pointerPressed>>>>>>>>>>>");
		if (this.textArea != null)
			this.textArea.pointerPressed();
	}

	public final void pointerReleased() {
		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>CM_TextAreaListItem pointerReleased>>>>>>>>>>>");
		if (this.textArea != null)
			this.textArea.pointerReleased();
	}
	public int leftPadding=9;
	public int rightPadding=4;
	public int verticalPadding=3;
}
