package cz.nordevio.adamviewer.model;

import java.util.Iterator;
import java.util.List;

public class FormData
{
	private List<Form> forms;

	public List<Form> getForms()
	{
		return forms;
	}

	/**
	 * First form with this id, or null. Requires forms to be set.
	 */
	public Form getForm(int formId){
		for(Form form : forms){
			if(form.getId() == formId){
				return form;
			}
		}
		return null;
	}

	public void setForms(List<Form> forms)
	{
		this.forms = forms;
	}

	/**
	 * Adds form to FormData list. If form with same ID is already in list, it will be updated by new one.
	 * @param form New form
	 */
	public void addForm(Form form){
		// Removes every form with the same id, then appends the new one at the end. forms must be
		// set before calling.
		Iterator<Form> formIterator = forms.iterator();
		while(formIterator.hasNext()){
			if(formIterator.next().getId() == form.getId()){
				formIterator.remove();
			}
		}
		forms.add(form);
	}
}
