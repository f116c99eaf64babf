/*
 * Holds one tracked code, its list of events and a digest of the events' text.
 */
package br.com.talravio.correio.bean;

import java.util.ArrayList;
import java.util.List;

public class EncomendaBean {
	private String objeto;
	private List<OcorrenciasEncomendaBean> ocorrenciasEncomendas;
	/**
	 * Stays null when no event table was found for the code.
	 */
	private String md5;

	public EncomendaBean() {
	}

	/**
	 * Starts an empty, mutable event list, which the lookup fills through the getter; the
	 * no-argument constructor leaves the list null.
	 */
	public EncomendaBean(String objeto) {
		super();
		this.objeto = objeto;
		this.ocorrenciasEncomendas = new ArrayList<OcorrenciasEncomendaBean>();
	}

	public String getObjeto() {
		return objeto;
	}

	public void setObjeto(String objeto) {
		this.objeto = objeto;
	}

	public List<OcorrenciasEncomendaBean> getOcorrenciasEncomendas() {
		return ocorrenciasEncomendas;
	}

	public void setOcorrenciasEncomendas(List<OcorrenciasEncomendaBean> ocorrenciasEncomendas) {
		this.ocorrenciasEncomendas = ocorrenciasEncomendas;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

}
