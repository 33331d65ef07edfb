/*
 * Records one processing step of a report: the Informe it belongs to, its step type from
 * TipusPasTramitacioInforme, a formalisation date, an expiry date and notes. The report can be set
 * but has no getter here. The no-argument constructor leaves the id at "-1", which SIPANDAO.get
 * treats as not found, until a save assigns a real one.
 */
package MInfReq.Informes.Obj;

import MSIPANBasicObj.ObjecteSIPAN;
import java.util.Date;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/** One processing step of a report. */
@Entity
public class PasTramitacioInformes extends ObjecteSIPAN {

    @ManyToOne
    private Informe informe;

    @ManyToOne
    private TipusPasTramitacioInforme pas;

    /**
     * Mapped as DATE, so the time of day is not kept and a reloaded value carries only the day;
     * the expiry date below is stored the same way.
     */
    @Temporal(TemporalType.DATE)
    private Date dataFormalitzacio;

    @Temporal(TemporalType.DATE)
    private Date dataCaducitat;

    @Column(length = 4000)
    private String observacions;

    public PasTramitacioInformes() {
        super();
    }

    public PasTramitacioInformes(String idString) {
        super(idString);
    }

    public void setInforme(Informe informe) {
        this.informe = informe;
    }

    public TipusPasTramitacioInforme getPas() {
        return pas;
    }

    public void setPas(TipusPasTramitacioInforme pas) {
        this.pas = pas;
    }

    public Date getDataFormalitzacio() {
        return dataFormalitzacio;
    }

    public void setDataFormalitzacio(Date dataFormalitzacio) {
        this.dataFormalitzacio = dataFormalitzacio;
    }

    public Date getDataCaducitat() {
        return dataCaducitat;
    }

    public void setDataCaducitat(Date dataCaducitat) {
        this.dataCaducitat = dataCaducitat;
    }

    public String getObservacions() {
        return observacions;
    }

    public void setObservacions(String observacions) {
        this.observacions = observacions;
    }

    /** Nothing marks a step as not applicable in this application: always "". */
    public String getPasNoAplicableString() {
        return "";
    }
}
