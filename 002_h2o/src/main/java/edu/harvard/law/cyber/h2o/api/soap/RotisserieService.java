/*
 * Client-side JAX-RPC service that hands out Rotisserie stubs, either at its own address or at a
 * URL the caller gives.
 */
package edu.harvard.law.cyber.h2o.api.soap;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface RotisserieService extends Service {
    public String getRotisserieAddress();

    public Rotisserie getRotisserie() throws ServiceException;

    public Rotisserie getRotisserie(URL portAddress) throws ServiceException;
}
