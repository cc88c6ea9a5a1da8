-- The database side of the S1039 loading (PostgreSQL), called by DbAccessImpl.
-- Each function gives the message and the result code (0 ok, above 1 an error) as its first
-- two columns.

create schema if not exists s1039_loader;

create table if not exists s1039_loader.bilant1039
(
   id serial primary key,
   decl_id integer,
   luna varchar, an varchar, data_s varchar, cui varchar, den varchar, adresa varchar,
   telefon varchar, regcom varchar, caen varchar, bifamc varchar, bifadd varchar, tip_situatie varchar,
   tipbil varchar, codtt varchar, codjj varchar, codpp varchar, nume_admin varchar, nume_intocmit varchar,
   calit_intocmit varchar, nri_intocmit varchar, totalplata_a varchar, cif_intocmit varchar
);

create or replace function s1039_loader.insert_bilant1039(out msg varchar, out rez integer,
   p_luna varchar, p_an varchar, p_data_s varchar, p_cui varchar, p_den varchar, p_adresa varchar,
   p_telefon varchar, p_regcom varchar, p_caen varchar, p_bifamc varchar, p_bifadd varchar, p_tip_situatie varchar,
   p_tipbil varchar, p_codtt varchar, p_codjj varchar, p_codpp varchar, p_nume_admin varchar, p_nume_intocmit varchar,
   p_calit_intocmit varchar, p_nri_intocmit varchar, p_totalplata_a varchar, p_cif_intocmit varchar)
language plpgsql as $$
begin
   insert into s1039_loader.bilant1039
     (luna, an, data_s, cui, den, adresa, telefon, regcom,
      caen, bifamc, bifadd, tip_situatie, tipbil, codtt, codjj, codpp,
      nume_admin, nume_intocmit, calit_intocmit, nri_intocmit, totalplata_a, cif_intocmit)
   values
     (p_luna, p_an, p_data_s, p_cui, p_den, p_adresa, p_telefon, p_regcom,
      p_caen, p_bifamc, p_bifadd, p_tip_situatie, p_tipbil, p_codtt, p_codjj, p_codpp,
      p_nume_admin, p_nume_intocmit, p_calit_intocmit, p_nri_intocmit, p_totalplata_a, p_cif_intocmit);
   msg := 'declaratie inserata';
   rez := 0;
end
$$;

-- The row that this session inserted last; its key names the archived files.
create or replace function s1039_loader.validari_finale(out msg varchar, out rez integer)
language plpgsql as $$
begin
   select id::varchar into msg from s1039_loader.bilant1039
      where id = currval('s1039_loader.bilant1039_id_seq');
   if found then
      rez := 0;
   else
      msg := 'declaratia inserata in aceasta sesiune lipseste';
      rez := 2;
   end if;
exception when object_not_in_prerequisite_state then
   msg := 'nicio declaratie inserata in aceasta sesiune';
   rez := 2;
end
$$;

-- Records the declaration id on the row that validari_finale finds.
create or replace function s1039_loader.end_declaratie(out msg varchar, out rez integer, p_decl_id integer)
language plpgsql as $$
begin
   select f.msg, f.rez into msg, rez from s1039_loader.validari_finale() f;
   if rez = 0 then
      update s1039_loader.bilant1039 set decl_id = p_decl_id where id = msg::integer;
      msg := 'declaratia ' || p_decl_id || ' a fost finalizata';
   end if;
end
$$;
