/*
 * Holds epoch-millisecond timestamps that callers replace or append to, and reports the latest one
 * or formats them all as yyyy-MM-dd strings. The list is shared by reference with setDraws and
 * getDrawDates callers, so any sorting done here reorders it for them too.
 */
package cz.nordevio.adamviewer.model;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class DrawDates
{

	ArrayList<Long> draws;

        public Long getLastDrawDate(){
            if (draws != null && draws.size() != 0){
                // Sorting ascending puts the largest timestamp last; the list stays in this new
                // order afterwards.
                Collections.sort(draws);
                return draws.get(draws.size() - 1);
            }
            else{
                return null;
            }
        }
	public void setDraws(ArrayList<Long> draws){
		this.draws = draws;
	}

	public void addDraws(ArrayList<Long> draws){
		if (this.draws == null){
			this.draws = new ArrayList<>();
		}
		if (draws != null){
                    this.draws.addAll(draws);
                }
	}

	public void addDraw(Long draw){
		if (this.draws == null){
			this.draws = new ArrayList<>();
		}
		this.draws.add(draw);
	}

	public List<Long> getDrawDates(){
		return draws;
	}

	public ArrayList<String> getStringDrawDates () {
		ArrayList<String> strDraws = new ArrayList<>();
		// Uses the JVM's default time zone, so a timestamp near midnight can fall on a different
		// day elsewhere.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		if (draws == null){
			return strDraws;
		}
		for (Long draw: draws){
			strDraws.add(dateFormat.format(new Date(draw)));
		}
		return strDraws;
	}
}
