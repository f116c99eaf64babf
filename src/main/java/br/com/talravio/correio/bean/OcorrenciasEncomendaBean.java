/*
 * Holds one tracking event of an object: when it happened, where, its status and an optional note,
 * which the tests expect to be null when no note is given. The getters and setters are plain and
 * do no checks, so any field may be null.
 */
package br.com.talravio.correio.bean;

import java.util.Date;

public class OcorrenciasEncomendaBean {
	private Date dataOcorrencia;
	private String local;
	private String situacao;
	private String observacao;

	public Date getDataOcorrencia() {
		return dataOcorrencia;
	}

	public void setDataOcorrencia(Date dataOcorrencia) {
		this.dataOcorrencia = dataOcorrencia;
	}

	public String getLocal() {
		return local;
	}

	public void setLocal(String local) {
		this.local = local;
	}

	public String getSituacao() {
		return situacao;
	}

	public void setSituacao(String situacao) {
		this.situacao = situacao;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

}
