package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * List row that wraps a ListMenu and sizes itself to it.
 */
public final class TextAreaItem extends Component{
	public ListMenu textArea;
	public final void attachTextArea(ListMenu textItem) {
		this.textArea = textItem;
		int h = 0;
		if (this.textArea != null)
			h = this.textArea.contentHeight;
		// Row height is the text height plus sidePadding on both sides. For example, 30 + 3 + 3 =
		// 36.
		this.height = h + this.sidePadding + this.sidePadding;
		textItem.setViewHeight(this.height);
		// The shift binds after the subtraction, so the text is centred vertically. topPadding is
		// the left offset, and the width loses topPadding and bottomPadding: 240 - 9 - 4 = 227.
		textItem.setBounds(this.topPadding, this.y + (this.height- textItem.contentHeight >> 1), this.width - topPadding-bottomPadding, this.height);
	}

	public final void setTextArea(ListMenu textItem) {
		attachTextArea(textItem);
	}

	public final void paintItem(Graphics cl) {
		super.paintItem(cl);
		// Recomputed on every paint so the text follows the row's current y.
		textArea.y=this.y + (this.height - textArea.contentHeight >> 1);
		textArea.paint(cl);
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
	public int topPadding=9;
	public int bottomPadding=4;
	public int sidePadding=3;
}
