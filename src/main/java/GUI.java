import java.awt.Color;

import javax.swing.JFrame;

/**
 * The main class of the game.
 * Creates the main window (GUI) and an instance of MainClass.
 */
public class GUI extends JFrame{
	
	private static final long serialVersionUID = 5229043188959527706L;
	private MainClass mainC;
	
	public static void main(String[] args) {
		new GUI();
	}
	
	public GUI() {
		this.setTitle("Tetris");
		this.setSize(675, 850);
		this.setResizable(false);
		this.setVisible(true);
		// Null layout keeps the absolute setBounds positions used for every block and text field.
		this.setLayout(null);
		this.getContentPane().setBackground(new Color (50,50,50));
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		mainC = new MainClass(this);
	}
}
