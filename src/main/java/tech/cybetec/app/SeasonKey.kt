package tech.cybetec.app
