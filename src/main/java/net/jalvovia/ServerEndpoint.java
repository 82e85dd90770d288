/*
 * Holds a server's host, port, timeout and label, with setters only for port and timeout.
 */
package net.jalvovia;

public class ServerEndpoint {
  public String host;
  public int port;
  public int timeout;
  public String label;

  /**
   * Port stays 0 until setPort is called.
   */
  public ServerEndpoint(String host, int timeout, String label){
    this.host = host;
    this.timeout = timeout;
    this.label = label;
  }

  public int getPort() {
    return port;
  }

  public void setPort(int port) {
    this.port = port;
  }

  public int getTimeout() {
    return timeout;
  }

  public void setTimeout(int timeout) {
    this.timeout = timeout;
  }

  public String getLabel() {
    return label;
  }

  public String getHost() {
    return host;
  }

  public ServerEndpoint() {}
}
