/*
 * Holds references to eleven TextViews, one for each time unit or body-count figure, through plain
 * getter and setter pairs. There is no logic here. Whoever fills the views through the setters
 * decides which view each slot holds, and readers get back exactly the reference that was stored.
 */
package com.gallalor.wie_alt_bin_ich;

import android.widget.TextView;

public class updatelist {
	
	/**
	 * Every field starts as null, and its getter returns null until the matching setter has been
	 * called.
	 */
	private TextView Jahre;
	private TextView Monate;
	private TextView Wochen;
	private TextView Tage;
	private TextView Stunden;
	private TextView Minuten;
	private TextView Sekunden;
	private TextView Herzschlaege;
	private TextView Augenblinzeln;
	private TextView Quartal;
	private TextView Atemzuege;
	
	public TextView getJahre() {
		return Jahre;
	}
	/**
	 * Each setter replaces the stored reference without checking it, so passing null clears the
	 * slot.
	 */
	public void setJahre(TextView jahre) {
		Jahre = jahre;
	}
	public TextView getMonate() {
		return Monate;
	}
	public void setMonate(TextView monate) {
		Monate = monate;
	}
	public TextView getWochen() {
		return Wochen;
	}
	public void setWochen(TextView wochen) {
		Wochen = wochen;
	}
	public TextView getTage() {
		return Tage;
	}
	public void setTage(TextView tage) {
		Tage = tage;
	}
	public TextView getStunden() {
		return Stunden;
	}
	public void setStunden(TextView stunden) {
		Stunden = stunden;
	}
	public TextView getMinuten() {
		return Minuten;
	}
	public void setMinuten(TextView minuten) {
		Minuten = minuten;
	}
	public TextView getSekunden() {
		return Sekunden;
	}
	public void setSekunden(TextView sekunden) {
		Sekunden = sekunden;
	}
	public TextView getHerzschlaege() {
		return Herzschlaege;
	}
	public void setHerzschlaege(TextView herzschlaege) {
		Herzschlaege = herzschlaege;
	}
	public TextView getAugenblinzeln() {
		return Augenblinzeln;
	}
	public void setAugenblinzeln(TextView augenblinzeln) {
		Augenblinzeln = augenblinzeln;
	}
	public TextView getQuartal() {
		return Quartal;
	}
	public void setQuartal(TextView quartal) {
		Quartal = quartal;
	}
	public TextView getAtemzuege() {
		return Atemzuege;
	}
	public void setAtemzuege(TextView atemzuege) {
		Atemzuege = atemzuege;
	}
}
