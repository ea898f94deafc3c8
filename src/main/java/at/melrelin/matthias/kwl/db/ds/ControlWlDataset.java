/*
 * Holds one line entry of a ticket control: an id, the line name and a boolean icon flag. After
 * construction, only the id can be changed.
 */
package at.melrelin.matthias.kwl.db.ds;

public class ControlWlDataset {

	private long id;
	private String line;
	private boolean showWlSkIcon;
	
	public ControlWlDataset(long id, String wlLine, boolean showWlSkIcon){
		this.id = id;
		this.line = wlLine;
		this.showWlSkIcon = showWlSkIcon;
	}
	public String toString(){
		return id + " - " + line; 
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	public String getLine() {
		return line;
	}

	public boolean getShowWlSkIcon() {
		return showWlSkIcon;
	}
}
