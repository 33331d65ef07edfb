-- Seed rows, loaded once into an empty database (InformesDAO). Users' passwords are their user names.
-- Fixed ids end in small numbers; generated ones start at 1000.

INSERT INTO TipusOrganisme (idString, estat, nom) VALUES ('TipusOrganisme_1', 0, 'Administració pública'), ('TipusOrganisme_2', 0, 'Empresa'), ('TipusOrganisme_3', 0, 'Persona física');
INSERT INTO Provincia (idString, estat, nom) VALUES ('Provincia_1', 0, 'Girona'), ('Provincia_2', 0, 'Barcelona');
INSERT INTO Comarca (idString, estat, nom) VALUES ('Comarca_1', 0, 'Garrotxa'), ('Comarca_2', 0, 'Ripollès');
INSERT INTO Municipi (idString, estat, nom) VALUES ('Municipi_1', 0, 'Olot'), ('Municipi_2', 0, 'Santa Pau'), ('Municipi_3', 0, 'Camprodon');

-- Organisations are rows of Persona.
INSERT INTO Persona (DTYPE, idString, estat, nom, codiOrganitzacio, cif, tipus_idString) VALUES
  ('Organitzacio', 'PNSERRA', 0, 'Parc Natural de la Serra', 'PNSERRA', 'S1700001A', 'TipusOrganisme_1'),
  ('Organitzacio', 'AMNGIR', 0, 'Àrea de Muntanya del Nord de Girona', 'AMNGIR', 'S1700002B', 'TipusOrganisme_1');
INSERT INTO Organitzacio_municipis (Organitzacio_idString, municipis_idString) VALUES ('PNSERRA', 'Municipi_1'), ('PNSERRA', 'Municipi_2'), ('AMNGIR', 'Municipi_3');
INSERT INTO ENP (idString, estat, nom, organitzacio_idString) VALUES ('ENP_1', 0, 'Parc Natural de la Serra', 'PNSERRA'), ('ENP_2', 0, 'Espai Natural del Nord', 'AMNGIR');
INSERT INTO Sector (idString, estat, codi, nom, enp_idString) VALUES ('Sector_1', 0, 'S1', 'Sector Nord', 'ENP_1'), ('Sector_2', 0, 'S2', 'Sector Sud', 'ENP_1'),
  ('Sector_3', 0, 'S3', 'Sector de la Vall', 'ENP_2');
INSERT INTO AreaOrganitzacio (idString, estat, nomArea, idPeriode, organitzacio_idString) VALUES
  ('AreaOrganitzacio_1', 0, 'Conservació', 2025, 'PNSERRA'), ('AreaOrganitzacio_2', 0, 'Ús públic', 2025, 'PNSERRA'),
  ('AreaOrganitzacio_3', 0, 'Conservació', 2026, 'PNSERRA'), ('AreaOrganitzacio_4', 0, 'Ús públic', 2026, 'PNSERRA'),
  ('AreaOrganitzacio_5', 0, 'Gestió forestal', 2026, 'AMNGIR');
INSERT INTO Tecnic (idString, estat, nomUsuari, organitzacio_idString) VALUES ('Tecnic_1', 0, 'jserra', 'PNSERRA'), ('Tecnic_2', 0, 'mpuig', 'PNSERRA'),
  ('Tecnic_3', 0, 'arovira', 'AMNGIR');

-- Thesaurus rows.
INSERT INTO TipusInforme (idString, estat, nom, codiTipus, organitzacio_idString) VALUES
  ('TipusInforme_1', 0, 'Autorització', 'AU', 'PNSERRA'), ('TipusInforme_2', 0, 'Informe preceptiu', 'IP', 'PNSERRA'),
  ('TipusInforme_3', 0, 'Autorització', 'AU', 'AMNGIR'), ('TipusInforme_4', 0, 'Aprofitament forestal', 'AF', 'AMNGIR');
INSERT INTO TematicaParticularInforme (idString, estat, nom, organitzacio_idString) VALUES ('TematicaParticularInforme_1', 0, 'Fauna', 'PNSERRA'),
  ('TematicaParticularInforme_2', 0, 'Flora', 'PNSERRA'), ('TematicaParticularInforme_3', 0, 'Camins', 'AMNGIR');
INSERT INTO TipusEmisorInforme (idString, estat, nom, anno, organitzacio_idString) VALUES ('TipusEmisorInforme_1', 0, 'Director del parc', 2025, 'PNSERRA'),
  ('TipusEmisorInforme_2', 0, 'Director del parc', 2026, 'PNSERRA'), ('TipusEmisorInforme_3', 0, 'Gerent', 2025, 'AMNGIR'),
  ('TipusEmisorInforme_4', 0, 'Gerent', 2026, 'AMNGIR');
INSERT INTO TipusPasTramitacioInforme (idString, estat, nom, ordre, anno, observacions, org_idString, tipusInforme_idString) VALUES
  ('TipusPasTramitacioInforme_1', 0, 'Entrada de la sol·licitud', 1, 2025, NULL, 'PNSERRA', 'TipusInforme_1'),
  ('TipusPasTramitacioInforme_2', 0, 'Entrada de la sol·licitud', 1, 2026, NULL, 'PNSERRA', 'TipusInforme_1'),
  ('TipusPasTramitacioInforme_3', 0, 'Visita de camp', 2, 2026, 'Amb el guarda', 'PNSERRA', 'TipusInforme_1'),
  ('TipusPasTramitacioInforme_4', 0, 'Entrada de la sol·licitud', 1, 2025, NULL, 'AMNGIR', 'TipusInforme_4'),
  ('TipusPasTramitacioInforme_5', 0, 'Entrada de la sol·licitud', 1, 2026, NULL, 'AMNGIR', 'TipusInforme_4');
INSERT INTO TipusAcord (idString, estat, nom) VALUES ('TipusAcord_1', 0, 'Favorable'), ('TipusAcord_2', 0, 'Desfavorable'), ('TipusAcord_3', 0, 'Favorable amb condicions');
INSERT INTO TipusViaEntrada (idString, estat, nom) VALUES ('TipusViaEntrada_1', 0, 'Registre general'), ('TipusViaEntrada_2', 0, 'Correu electrònic');
INSERT INTO TipusAcondicionament (idString, estat, nom, organitzacio_idString) VALUES ('TipusAcondicionament_1', 0, 'Desbrossada', 'PNSERRA'),
  ('TipusAcondicionament_2', 0, 'Anivellament', 'AMNGIR');
INSERT INTO TematicaComuInforme (idString, estat, nom) VALUES ('TematicaComuInforme_1', 0, 'Activitats'), ('TematicaComuInforme_2', 0, 'Obres');
INSERT INTO TipusRequeriment (idString, estat, nom) VALUES ('TipusRequeriment_1', 0, 'Denúncia'), ('TipusRequeriment_2', 0, 'Inspecció');
INSERT INTO Finca (idString, estat, nom, refCadastral, organitzacio_idString) VALUES ('Finca_1', 0, 'Mas Roure', '17114A00100001', 'PNSERRA'),
  ('Finca_2', 0, 'Can Pla', '17034A00200002', 'AMNGIR'), ('Finca_3', 0, 'Mas del Bosc', '17034A00200003', 'AMNGIR');
INSERT INTO Forest (idString, estat, nom, cataleg, propietat, municipi_idString) VALUES ('Forest_1', 0, 'Serra de Sant Julià', 'GI-1001', 'Pública', 'Municipi_1'),
  ('Forest_2', 0, 'Bosc de la Vall', 'GI-2002', 'Privada', 'Municipi_3');
INSERT INTO Taxon (idString, estat, genere, nom) VALUES ('Taxon_1', 0, 'Quercus', 'Quercus ilex'), ('Taxon_2', 0, 'Pinus', 'Pinus sylvestris');

-- Persons and the organisations they belong to.
INSERT INTO Persona (DTYPE, idString, estat, nom, cognoms, cognom2, nif, localitat, email) VALUES
  ('PersonaFisica', 'PersonaFisica_1', 0, 'Joan', 'Garcia', 'Vila', '12345678Z', 'Olot', 'joan@example.org'),
  ('PersonaFisica', 'PersonaFisica_2', 0, 'Maria', 'Puig', NULL, '87654321X', 'Camprodon', NULL);
INSERT INTO Persona (DTYPE, idString, estat, nom, cif, tipus_idString) VALUES ('PersonaJuridica', 'PersonaJuridica_1', 0, 'Fusteria Serra SL', 'B17000001', 'TipusOrganisme_2'),
  ('PersonaJuridica', 'PersonaJuridica_2', 0, 'Ajuntament d''Olot', 'P1712100A', 'TipusOrganisme_1'),
  ('PersonaJuridica', 'PersonaJuridica_3', 0, 'Serradora del Nord SA', 'A17000003', 'TipusOrganisme_2');
INSERT INTO PersonaPerOrganitzacio (idString, estat, persona_idString, organitzacio_idString) VALUES
  ('PersonaPerOrganitzacio_1', 0, 'PersonaFisica_1', 'PNSERRA'), ('PersonaPerOrganitzacio_2', 0, 'PersonaFisica_2', 'AMNGIR'),
  ('PersonaPerOrganitzacio_3', 0, 'PersonaJuridica_1', 'PNSERRA'), ('PersonaPerOrganitzacio_4', 0, 'PersonaJuridica_2', 'PNSERRA'),
  ('PersonaPerOrganitzacio_5', 0, 'PersonaJuridica_3', 'AMNGIR');

-- Reports: four of PNSERRA (2025 and 2026), one of AMNGIR.
INSERT INTO Informe (idString, estat, esEliminat, anno, numeroInforme, titol, organitzacio_idString, tipusInforme_idString, tecnic_idString,
    areaGestio_idString, viaEntrada_idString, tematicaComuInforme_idString, numeroRegistreEntrada, dataEntradaInforme, dataCaducitatInforme,
    dataSortidaInforme, numeroRegistreSortida, tipusEmisorInforme_idString, tipusPromotor_idString, promotor_idString, tipusSolicitant_idString,
    solicitantExtern_idString, quantitat, localitzacio, referenciaCadastral, diesHabilsFora, diesTotals, horesTotalInvertit) VALUES
  ('Informe_1', 0, FALSE, 2025, 20250001, 'Tala d''arbres al Mas Roure', 'PNSERRA', 'TipusInforme_1', 'Tecnic_1', 'AreaOrganitzacio_1',
    'TipusViaEntrada_1', 'TematicaComuInforme_2', 101, DATE '2025-03-10', DATE '2025-06-10', DATE '2025-04-02', 201, 'TipusEmisorInforme_1',
    'TipusOrganisme_2', 'PersonaJuridica_1', 'TipusOrganisme_3', 'PersonaFisica_1', NULL, 'Mas Roure, camí de la font', '17114A00100001', 0, 0, 0),
  ('Informe_2', 0, FALSE, 2025, 20250002, 'Rehabilitació del camí vell', 'PNSERRA', 'TipusInforme_2', 'Tecnic_2', 'AreaOrganitzacio_2',
    'TipusViaEntrada_2', 'TematicaComuInforme_2', 102, DATE '2025-06-15', NULL, NULL, 0, NULL,
    'TipusOrganisme_1', 'PersonaJuridica_2', NULL, NULL, 1500, 'Camí vell de Santa Pau', NULL, 0, 0, 0),
  ('Informe_3', 0, FALSE, 2026, 20260001, 'Senyalització del sender del Nord', 'PNSERRA', 'TipusInforme_1', 'Tecnic_1', 'AreaOrganitzacio_3',
    'TipusViaEntrada_1', 'TematicaComuInforme_1', 7, DATE '2026-01-20', NULL, NULL, 0, NULL,
    NULL, NULL, NULL, NULL, NULL, 'Sender del Nord', NULL, 0, 0, 0),
  ('Informe_4', 0, FALSE, 2026, 20260002, 'Cursa de muntanya de la Serra', 'PNSERRA', 'TipusInforme_2', 'Tecnic_2', 'AreaOrganitzacio_4',
    'TipusViaEntrada_2', 'TematicaComuInforme_1', 12, DATE '2026-02-05', NULL, DATE '2026-02-25', 31, 'TipusEmisorInforme_2',
    NULL, NULL, NULL, NULL, 300, 'Serra de Sant Julià', NULL, 0, 0, 0),
  ('Informe_5', 0, FALSE, 2026, 20260001, 'Aprofitament forestal a Can Pla', 'AMNGIR', 'TipusInforme_4', 'Tecnic_1', 'AreaOrganitzacio_5',
    'TipusViaEntrada_1', 'TematicaComuInforme_2', 3, DATE '2026-01-12', NULL, NULL, 0, NULL,
    'TipusOrganisme_3', 'PersonaFisica_2', NULL, NULL, NULL, 'Can Pla', '17034A00200002', 0, 0, 0);
INSERT INTO Informe_sectors (Informe_idString, sectors_idString) VALUES ('Informe_1', 'Sector_2'), ('Informe_3', 'Sector_1'), ('Informe_3', 'Sector_2');
INSERT INTO Informe_temesParticularsInforme (Informe_idString, temesParticularsInforme_idString) VALUES ('Informe_1', 'TematicaParticularInforme_2');
INSERT INTO AmbitInforme (idString, estat, informe_idString, municipi_idString, comarca_idString, provincia_idString) VALUES
  ('AmbitInforme_1', 0, 'Informe_1', 'Municipi_1', NULL, NULL), ('AmbitInforme_2', 0, 'Informe_3', 'Municipi_2', NULL, NULL);
INSERT INTO Acord (idString, estat, informe_idString, tipusAcord_idString, grauSeguiment, concepte, observacions) VALUES
  ('Acord_1', 0, 'Informe_1', 'TipusAcord_3', 2, 'Tala de 12 alzines', 'Replantar'), ('Acord_2', 0, 'Informe_3', 'TipusAcord_1', 0, 'Senyals de fusta', NULL);
INSERT INTO PasTramitacioInformes (idString, estat, informe_idString, pas_idString, dataFormalitzacio, dataCaducitat, observacions) VALUES
  ('PasTramitacioInformes_1', 0, 'Informe_3', 'TipusPasTramitacioInforme_2', DATE '2026-01-20', NULL, NULL),
  ('PasTramitacioInformes_2', 0, 'Informe_3', 'TipusPasTramitacioInforme_3', DATE '2026-02-03', DATE '2026-03-03', 'Revisat');

INSERT INTO Requeriment (idString, estat, anno, numero, codi, titol, localitzacio, descripcio, organitzacio_idString, informe_idString, tecnic_idString,
    tipusRequeriment_idString, areaGestio_idString) VALUES
  ('Requeriment_1', 0, 2025, 1, 'R-2025-1', 'Abocament de runes', 'Camí del Mas Roure', 'Runes al marge del camí', 'PNSERRA', 'Informe_1', 'Tecnic_1',
    'TipusRequeriment_1', 'AreaOrganitzacio_1'),
  ('Requeriment_2', 0, 2026, 1, 'R-2026-1', 'Tanca sense autorització', 'Sector Nord', 'Tanca de filferro', 'PNSERRA', NULL, 'Tecnic_2',
    'TipusRequeriment_2', 'AreaOrganitzacio_3'),
  ('Requeriment_3', 0, 2026, 2, 'R-2026-2', 'Acampada', 'Font del Sender', NULL, 'PNSERRA', 'Informe_3', 'Tecnic_1', 'TipusRequeriment_1', NULL);
INSERT INTO Requeriment_sectors (Requeriment_idString, sectors_idString) VALUES ('Requeriment_1', 'Sector_2'), ('Requeriment_1', 'Sector_1');

-- Authorities the code checks, and the users.
INSERT INTO SIPANAuthority (authority) VALUES
  ('ROLE_INFORMES_ADMINISTRATIU'), ('ROLE_INFORMES_RESPONSABLE_PARC'), ('ROLE_INFORMES_RESPONSABLE_AREA'),
  ('ROLE_INFORMES_VISUALITZAR_PARC'), ('ROLE_TESAURE_FINCA_EDICIO'), ('ROLE_TESAURE_FINCA_ESBORRAT'),
  ('ROLE_TESAURE_FOREST_EDICIO'), ('ROLE_TESAURE_FOREST_ESBORRAT'), ('ROLE_TESAURE_FOREST_VISUALITZACIO'),
  ('ROLE_TESAURE_TEMATICAPARTICULAR_EDICIO'), ('ROLE_TESAURE_TEMATICAPARTICULAR_ESBORRAT'), ('ROLE_TESAURE_TIPUSACORD_EDICIO'),
  ('ROLE_TESAURE_TIPUSACORD_ESBORRAT'), ('ROLE_TESAURE_VIAENTRADA_EDICIO'), ('ROLE_TESAURE_VIAENTRADA_ESBORRAT'),
  ('ROLE_TESAURE_FINCA_VISUALITZACIO'), ('ROLE_TESAURE_PERSONAFISICA_EDICIO'), ('ROLE_TESAURE_PERSONAFISICA_ESBORRAT'),
  ('ROLE_TESAURE_PERSONAFISICA_VISUALITZACIO'), ('ROLE_TESAURE_PERSONAJURIDICA_EDICIO'), ('ROLE_TESAURE_PERSONAJURIDICA_ESBORRAT'),
  ('ROLE_TESAURE_PERSONAJURIDICA_VISUALITZACIO'), ('ROLE_TESAURE_TEMATICAPARTICULAR_VISUALITZACIO'), ('ROLE_TESAURE_TIPUSACONDICIONAMENT_EDICIO'),
  ('ROLE_TESAURE_TIPUSACONDICIONAMENT_ESBORRAT'), ('ROLE_TESAURE_TIPUSACONDICIONAMENT_VISUALITZACIO'), ('ROLE_TESAURE_TIPUSEMISOR_EDICIO'),
  ('ROLE_TESAURE_TIPUSEMISOR_ESBORRAT'), ('ROLE_TESAURE_TIPUSEMISOR_VISUALITZACIO'), ('ROLE_TESAURE_TIPUSINFORME_EDICIO'),
  ('ROLE_TESAURE_TIPUSINFORME_ESBORRAT'), ('ROLE_TESAURE_TIPUSINFORME_VISUALITZACIO'), ('ROLE_TESAURE_TIPUSPASTRAMITACIO_EDICIO'),
  ('ROLE_TESAURE_TIPUSPASTRAMITACIO_ESBORRAT'), ('ROLE_TESAURE_TIPUSPASTRAMITACIO_VISUALITZACIO');
INSERT INTO Usuari (idString, estat, nomUsuari, contrasenya, tecnic_idString, organitzacio_idString) VALUES
  ('Usuari_1', 0, 'administratiu', 'administratiu', 'Tecnic_1', 'PNSERRA'), ('Usuari_2', 0, 'responsableparc', 'responsableparc', NULL, 'PNSERRA'),
  ('Usuari_3', 0, 'responsablearea', 'responsablearea', NULL, 'PNSERRA'), ('Usuari_4', 0, 'visualitzador', 'visualitzador', NULL, 'PNSERRA'),
  ('Usuari_5', 0, 'tesaure', 'tesaure', NULL, 'PNSERRA');
INSERT INTO Usuari_authorities (Usuari_idString, authorities_authority) VALUES
  ('Usuari_1', 'ROLE_INFORMES_ADMINISTRATIU'), ('Usuari_2', 'ROLE_INFORMES_RESPONSABLE_PARC'),
  ('Usuari_3', 'ROLE_INFORMES_RESPONSABLE_AREA'), ('Usuari_4', 'ROLE_INFORMES_VISUALITZAR_PARC'),
  ('Usuari_5', 'ROLE_INFORMES_RESPONSABLE_PARC'), ('Usuari_5', 'ROLE_TESAURE_FINCA_EDICIO'),
  ('Usuari_5', 'ROLE_TESAURE_FINCA_ESBORRAT'), ('Usuari_5', 'ROLE_TESAURE_FOREST_EDICIO'),
  ('Usuari_5', 'ROLE_TESAURE_FOREST_ESBORRAT'), ('Usuari_5', 'ROLE_TESAURE_FOREST_VISUALITZACIO'),
  ('Usuari_5', 'ROLE_TESAURE_TEMATICAPARTICULAR_EDICIO'), ('Usuari_5', 'ROLE_TESAURE_TEMATICAPARTICULAR_ESBORRAT'),
  ('Usuari_5', 'ROLE_TESAURE_TIPUSACORD_EDICIO'), ('Usuari_5', 'ROLE_TESAURE_TIPUSACORD_ESBORRAT'),
  ('Usuari_5', 'ROLE_TESAURE_VIAENTRADA_EDICIO'), ('Usuari_5', 'ROLE_TESAURE_VIAENTRADA_ESBORRAT');
INSERT INTO PermisUsuariOrganitzacioAuthority (idString, estat, idUsuari, authority, idOrganitzacio) VALUES
  ('PermisUsuariOrganitzacioAuthority_1', 0, 'Usuari_2', 'ROLE_INFORMES_RESPONSABLE_PARC', 'PNSERRA'),
  ('PermisUsuariOrganitzacioAuthority_2', 0, 'Usuari_4', 'ROLE_INFORMES_VISUALITZAR_PARC', 'PNSERRA'),
  ('PermisUsuariOrganitzacioAuthority_3', 0, 'Usuari_5', 'ROLE_INFORMES_RESPONSABLE_PARC', 'PNSERRA'),
  ('PermisUsuariOrganitzacioAuthority_4', 0, 'Usuari_5', 'ROLE_INFORMES_RESPONSABLE_PARC', 'AMNGIR'),
  ('PermisUsuariOrganitzacioAuthority_5', 0, 'Usuari_5', 'ROLE_TESAURE_FINCA_VISUALITZACIO', 'PNSERRA'),
  ('PermisUsuariOrganitzacioAuthority_6', 0, 'Usuari_5', 'ROLE_TESAURE_FINCA_VISUALITZACIO', 'AMNGIR'),
  ('PermisUsuariOrganitzacioAuthority_7', 0, 'Usuari_5', 'ROLE_TESAURE_PERSONAFISICA_EDICIO', 'PNSERRA'),
  ('PermisUsuariOrganitzacioAuthority_8', 0, 'Usuari_5', 'ROLE_TESAURE_PERSONAFISICA_EDICIO', 'AMNGIR'),
  ('PermisUsuariOrganitzacioAuthority_9', 0, 'Usuari_5', 'ROLE_TESAURE_PERSONAFISICA_ESBORRAT', 'PNSERRA'),
  ('PermisUsuariOrganitzacioAuthority_10', 0, 'Usuari_5', 'ROLE_TESAURE_PERSONAFISICA_ESBORRAT', 'AMNGIR'),
  ('PermisUsuariOrganitzacioAuthority_11', 0, 'Usuari_5', 'ROLE_TESAURE_PERSONAFISICA_VISUALITZACIO', 'PNSERRA'),
  ('PermisUsuariOrganitzacioAuthority_12', 0, 'Usuari_5', 'ROLE_TESAURE_PERSONAFISICA_VISUALITZACIO', 'AMNGIR'),
  ('PermisUsuariOrganitzacioAuthority_13', 0, 'Usuari_5', 'ROLE_TESAURE_PERSONAJURIDICA_EDICIO', 'PNSERRA'),
  ('PermisUsuariOrganitzacioAuthority_14', 0, 'Usuari_5', 'ROLE_TESAURE_PERSONAJURIDICA_EDICIO', 'AMNGIR'),
  ('PermisUsuariOrganitzacioAuthority_15', 0, 'Usuari_5', 'ROLE_TESAURE_PERSONAJURIDICA_ESBORRAT', 'PNSERRA'),
  ('PermisUsuariOrganitzacioAuthority_16', 0, 'Usuari_5', 'ROLE_TESAURE_PERSONAJURIDICA_ESBORRAT', 'AMNGIR'),
  ('PermisUsuariOrganitzacioAuthority_17', 0, 'Usuari_5', 'ROLE_TESAURE_PERSONAJURIDICA_VISUALITZACIO', 'PNSERRA'),
  ('PermisUsuariOrganitzacioAuthority_18', 0, 'Usuari_5', 'ROLE_TESAURE_PERSONAJURIDICA_VISUALITZACIO', 'AMNGIR'),
  ('PermisUsuariOrganitzacioAuthority_19', 0, 'Usuari_5', 'ROLE_TESAURE_TEMATICAPARTICULAR_VISUALITZACIO', 'PNSERRA'),
  ('PermisUsuariOrganitzacioAuthority_20', 0, 'Usuari_5', 'ROLE_TESAURE_TEMATICAPARTICULAR_VISUALITZACIO', 'AMNGIR'),
  ('PermisUsuariOrganitzacioAuthority_21', 0, 'Usuari_5', 'ROLE_TESAURE_TIPUSACONDICIONAMENT_EDICIO', 'PNSERRA'),
  ('PermisUsuariOrganitzacioAuthority_22', 0, 'Usuari_5', 'ROLE_TESAURE_TIPUSACONDICIONAMENT_EDICIO', 'AMNGIR'),
  ('PermisUsuariOrganitzacioAuthority_23', 0, 'Usuari_5', 'ROLE_TESAURE_TIPUSACONDICIONAMENT_ESBORRAT', 'PNSERRA'),
  ('PermisUsuariOrganitzacioAuthority_24', 0, 'Usuari_5', 'ROLE_TESAURE_TIPUSACONDICIONAMENT_ESBORRAT', 'AMNGIR'),
  ('PermisUsuariOrganitzacioAuthority_25', 0, 'Usuari_5', 'ROLE_TESAURE_TIPUSACONDICIONAMENT_VISUALITZACIO', 'PNSERRA'),
  ('PermisUsuariOrganitzacioAuthority_26', 0, 'Usuari_5', 'ROLE_TESAURE_TIPUSACONDICIONAMENT_VISUALITZACIO', 'AMNGIR'),
  ('PermisUsuariOrganitzacioAuthority_27', 0, 'Usuari_5', 'ROLE_TESAURE_TIPUSEMISOR_EDICIO', 'PNSERRA'),
  ('PermisUsuariOrganitzacioAuthority_28', 0, 'Usuari_5', 'ROLE_TESAURE_TIPUSEMISOR_EDICIO', 'AMNGIR'),
  ('PermisUsuariOrganitzacioAuthority_29', 0, 'Usuari_5', 'ROLE_TESAURE_TIPUSEMISOR_ESBORRAT', 'PNSERRA'),
  ('PermisUsuariOrganitzacioAuthority_30', 0, 'Usuari_5', 'ROLE_TESAURE_TIPUSEMISOR_ESBORRAT', 'AMNGIR'),
  ('PermisUsuariOrganitzacioAuthority_31', 0, 'Usuari_5', 'ROLE_TESAURE_TIPUSEMISOR_VISUALITZACIO', 'PNSERRA'),
  ('PermisUsuariOrganitzacioAuthority_32', 0, 'Usuari_5', 'ROLE_TESAURE_TIPUSEMISOR_VISUALITZACIO', 'AMNGIR'),
  ('PermisUsuariOrganitzacioAuthority_33', 0, 'Usuari_5', 'ROLE_TESAURE_TIPUSINFORME_EDICIO', 'PNSERRA'),
  ('PermisUsuariOrganitzacioAuthority_34', 0, 'Usuari_5', 'ROLE_TESAURE_TIPUSINFORME_EDICIO', 'AMNGIR'),
  ('PermisUsuariOrganitzacioAuthority_35', 0, 'Usuari_5', 'ROLE_TESAURE_TIPUSINFORME_ESBORRAT', 'PNSERRA'),
  ('PermisUsuariOrganitzacioAuthority_36', 0, 'Usuari_5', 'ROLE_TESAURE_TIPUSINFORME_ESBORRAT', 'AMNGIR'),
  ('PermisUsuariOrganitzacioAuthority_37', 0, 'Usuari_5', 'ROLE_TESAURE_TIPUSINFORME_VISUALITZACIO', 'PNSERRA'),
  ('PermisUsuariOrganitzacioAuthority_38', 0, 'Usuari_5', 'ROLE_TESAURE_TIPUSINFORME_VISUALITZACIO', 'AMNGIR'),
  ('PermisUsuariOrganitzacioAuthority_39', 0, 'Usuari_5', 'ROLE_TESAURE_TIPUSPASTRAMITACIO_EDICIO', 'PNSERRA'),
  ('PermisUsuariOrganitzacioAuthority_40', 0, 'Usuari_5', 'ROLE_TESAURE_TIPUSPASTRAMITACIO_EDICIO', 'AMNGIR'),
  ('PermisUsuariOrganitzacioAuthority_41', 0, 'Usuari_5', 'ROLE_TESAURE_TIPUSPASTRAMITACIO_ESBORRAT', 'PNSERRA'),
  ('PermisUsuariOrganitzacioAuthority_42', 0, 'Usuari_5', 'ROLE_TESAURE_TIPUSPASTRAMITACIO_ESBORRAT', 'AMNGIR'),
  ('PermisUsuariOrganitzacioAuthority_43', 0, 'Usuari_5', 'ROLE_TESAURE_TIPUSPASTRAMITACIO_VISUALITZACIO', 'PNSERRA'),
  ('PermisUsuariOrganitzacioAuthority_44', 0, 'Usuari_5', 'ROLE_TESAURE_TIPUSPASTRAMITACIO_VISUALITZACIO', 'AMNGIR');
INSERT INTO PermisUsuariAreaInforme (idString, estat, idUsuari, idArea, idOrganitzacio) VALUES ('PermisUsuariAreaInforme_1', 0, 'Usuari_3', 'AreaOrganitzacio_3', 'PNSERRA');
