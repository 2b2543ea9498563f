alter table feeds add column encoding text
