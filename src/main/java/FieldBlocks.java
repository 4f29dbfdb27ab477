/*
 * Wraps one square cell of the board as an opaque JLabel: the constructor places it at the given
 * pixel position and size, with a grey border and the dark empty background. Two flags mark the
 * cell as filled or temporarily filled, and resetColor restores the empty background.
 */
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * The smallest unit of the playing field implemented as a JLabel.
 */
public class FieldBlocks {

	private boolean isBlockFull = false;
	private boolean isBlockTempFull;
	private JLabel body = new JLabel();
	
	public FieldBlocks(int x, int y, int size, int row, int column) {
		body.setBounds(x, y, size, size);
		body.setBorder(BorderFactory.createLineBorder(new Color (128,128,128)));
		resetColor();
		body.setOpaque(true);
	}
	
	public JLabel getBlockLabel() {
		return body;
	}
	
	public boolean isBlockFull() {
		return isBlockFull;
	}
	public void setIsBlockFull(boolean isBlockFull) {
		this.isBlockFull = isBlockFull;
	}
	public boolean isBlockTempFull() {
		return isBlockTempFull;
	}
	public void setBlockTempFull(boolean isBlockTempFull) {
		this.isBlockTempFull = isBlockTempFull;
	}
	public void resetColor() {
		body.setBackground(new Color (50,50,50));
	}
}
