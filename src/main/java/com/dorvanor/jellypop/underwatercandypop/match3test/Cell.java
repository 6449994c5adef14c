/*
 * One board square holding a GameObject reference and a separate occupied flag; setOccupant does
 * not change the flag, so callers must update both together.
 */
package com.dorvanor.jellypop.underwatercandypop.match3test;

public class Cell {
	private boolean hasOccupant;
	private GameObject occupant;
	
	public Cell(){
		hasOccupant = false;
	}
	
	public boolean hasOccupant(){
		return hasOccupant;
	}
	
	public void setOccupant(GameObject object){
		this.occupant = object;
	}
	
	public void setOccupantStatus(boolean status){
		this.hasOccupant = status;
	}

	public GameObject getOccupant() {
		return occupant;
	}

}
